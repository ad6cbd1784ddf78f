package Screens;

import com.badlogic.gdx.Screen;

/**
 * A screen that ScreenManager can show; its methods are libGDX Screen's.
 */
public interface ScreenInterface extends Screen {
}
