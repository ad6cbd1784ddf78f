/*
 * Checks the menu screen end to end: each test stores a coin balance in the game's preferences,
 * opens a new menu, clicks its widgets through on(...) and reads back the saved balance, the
 * unlock flags, the CarConstants and SoundManager singletons, or the next screen. State lives in
 * the preferences store and in singletons, so each test calls openMenu first, which clears the
 * stored values.
 */
package Screens;

import Managers.AssetsManager;
import Managers.ScreenManager;

import Utils.CarConstants;
import Utils.Constants;
import Utils.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameTestBase {

    /**
     * This is the store the menu writes coins and unlock flags to, as the assertions below rely
     * on.
     */
    static Preferences prefs() {
        return Gdx.app.getPreferences(Constants.getInstance().preferencesString);
    }

    /** Saves the coin balance and opens the menu afresh, as after a run. */
    static MenuScreen openMenu(int coins) throws Exception {
        // Clearing first wipes unlock flags left by earlier tests, and flush writes the new
        // balance before the menu is loaded.
        on(() -> {
            prefs().clear();
            prefs().putInteger(Constants.getInstance().preferencesCoinKey, coins);
            prefs().flush();
            ScreenManager.getInstance().loadScreen(ScreenManager.MENU_SCREEN);
            return null;
        });
        // Two frames pass before the current screen is read and cast.
        frames(2);
        return (MenuScreen) on(() -> ScreenManager.getInstance().currentScreen);
    }

    /**
     * Reads the balance from the store rather than from the screen, so a check passes only when
     * the purchase was saved.
     */
    static int coins() throws Exception {
        return on(() -> prefs().getInteger(Constants.getInstance().preferencesCoinKey));
    }

    @Test
    public void lockedTrucksAreBoughtWhenTheCoinsAllowAndChosenTrucksAreSelected() throws Exception {
        // 1500 coins minus the 500 left after buying truck 2 means truck 2 costs 1000; its flag
        // key is preferencesUnlockKey1 with the index appended.
        MenuScreen menu = openMenu(1500);
        on(() -> { click(menu.trucks[2]); return null; });
        assertEquals(500, coins());
        assertTrue(on(() -> prefs().getBoolean(CarConstants.getInstance().preferencesUnlockKey1 + 2)));
        assertEquals(2, CarConstants.getInstance().carNumberToUse);

        // Too few coins left: truck 3 stays locked and the choice and balance stay.
        on(() -> { click(menu.trucks[3]); return null; });
        assertEquals(500, coins());
        assertFalse(on(() -> prefs().getBoolean(CarConstants.getInstance().preferencesUnlockKey1 + 3)));
        assertEquals(2, CarConstants.getInstance().carNumberToUse);

        // Unlocked trucks are chosen without paying.
        on(() -> { click(menu.trucks[0]); return null; });
        assertEquals(0, CarConstants.getInstance().carNumberToUse);
        on(() -> { click(menu.trucks[2]); return null; });
        assertEquals(2, CarConstants.getInstance().carNumberToUse);
        assertEquals(500, coins());
        // The chosen truck alone is drawn in full colour.
        assertEquals(Color.WHITE, menu.truckImages[2].getColor());
        assertEquals(Color.GRAY, menu.truckImages[0].getColor());
    }

    @Test
    public void soundSwitchTurnsSoundOffAndOn() throws Exception {
        MenuScreen menu = openMenu(0);
        // Two clicks bring the flag back on, so the switch flips the current value rather than
        // setting a fixed one.
        on(() -> { click(menu.soundButton); return null; });
        assertFalse(SoundManager.getInstance().sound);
        on(() -> { click(menu.soundButton); return null; });
        assertTrue(SoundManager.getInstance().sound);
    }

    @Test
    public void playOpensThePlayScreenWithTheChosenTruck() throws Exception {
        MenuScreen menu = openMenu(1000);
        // Truck 1 is clicked before Play in the same step, so the play screen is built with it
        // selected.
        on(() -> { click(menu.trucks[1]); click(menu.playButton); return null; });
        PlayScreen screen = (PlayScreen) on(() -> ScreenManager.getInstance().currentScreen);
        // Waits, with a limit of 600, until the play screen reports loaded, since the car model is
        // read next.
        waitFor(() -> screen.loaded, 600);

        // The chosen truck shows through the U offset of the car's diffuse texture, which must
        // equal the U of truck 1's region in car1Texture.
        TextureAttribute texture = on(() -> (TextureAttribute) screen.car.get(0).getMaterial("Material").get(TextureAttribute.Diffuse));
        assertEquals(AssetsManager.car1Texture[1].getU(), texture.offsetU, 1e-6f);
        // Truck 1's boost speed is 80 × 1.3 = 104.
        assertEquals(80f * 1.3f, CarConstants.getInstance().carLinearSpeedBoost, 1e-4f);
    }
}
