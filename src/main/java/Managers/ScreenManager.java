package Managers;

import Screens.MenuScreen;
import Screens.PlayScreen;
import Screens.ScreenInterface;

/**
 * Singleton that owns the screen being shown and swaps it for another.
 */
public class ScreenManager {

    public static final int MENU_SCREEN = 1;
    public static final int PLAY_SCREEN = 2;

    private static ScreenManager ourInstance = new ScreenManager();

    public ScreenInterface currentScreen;

    public static ScreenManager getInstance() {
        return ourInstance;
    }

    private ScreenManager() {
    }

    /**
     * Hides and disposes the current screen before the new one is shown, because the play
     * screen's stage is static and a new play screen replaces it in show.
     * @param screen MENU_SCREEN or PLAY_SCREEN
     */
    public void loadScreen(int screen) {
        if (currentScreen != null) {
            currentScreen.hide();
            currentScreen.dispose();
        }
        currentScreen = screen == MENU_SCREEN ? new MenuScreen() : new PlayScreen();
        currentScreen.show();
    }
}
