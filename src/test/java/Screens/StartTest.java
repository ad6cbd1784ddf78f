/*
 * Checks the state right after start-up: the menu is the current screen, and the asset manager has
 * both the menu atlas and the biker atlas loaded.
 */
package Screens;

import Managers.AssetsManager;
import Managers.ScreenManager;

import Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends GameTestBase {

    @Test
    public void startOpensTheMenuWithItsAtlasesLoaded() throws Exception {
        assertTrue(on(() -> ScreenManager.getInstance().currentScreen) instanceof MenuScreen);
        assertTrue(on(() -> AssetsManager.getInstance().assets.isLoaded(Constants.menuAtlasString)
                && AssetsManager.getInstance().assets.isLoaded(Constants.bikerAtlasString)));
    }
}
