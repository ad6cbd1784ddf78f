/*
 * Stores the platform bridge, blocks until the queued assets load, and opens the menu screen.
 * After that, each frame advances asset loading and renders whichever screen the ScreenManager
 * currently holds.
 */
package com.fenberen.beachmoto;

import Managers.AssetsManager;
import Managers.ScreenManager;

import Utils.NativeInterface;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

public class MyGdxGame extends ApplicationAdapter {
    /**
     * This is static so any class can reach platform-specific code without being handed a
     * reference.
     */
    public static NativeInterface nativeInterface;

    public MyGdxGame(NativeInterface nativeInterface) {
        MyGdxGame.nativeInterface = nativeInterface;
    }

    @Override
    public void create() {
        //prepare assets
        // Blocks until queued assets are loaded, so the first screen can use them.
        AssetsManager.getInstance().finishLoading();

        ScreenManager.getInstance().loadScreen(ScreenManager.MENU_SCREEN);
    }

    @Override
    public void render() {
        AssetsManager.getInstance().assets.update();
        // Drawing is skipped for any frame that has no current screen.
        if (ScreenManager.getInstance().currentScreen != null) {
            ScreenManager.getInstance().currentScreen.render(Gdx.graphics.getDeltaTime());
        }
    }
}
