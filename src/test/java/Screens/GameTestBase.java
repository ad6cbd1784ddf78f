package Screens;

import Managers.ScreenManager;

import Utils.NativeInterface;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenberen.beachmoto.MyGdxGame;

import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the real game once per test JVM on the LWJGL3 backend, with an Input the test controls
 * (the host's part: touches, tilt and the typed name) and an ads bridge that counts calls.
 */
public abstract class GameTestBase {

    static TestInput input;
    static final CountingAds ads = new CountingAds();

    @BeforeClass
    public static void startGame() throws Exception {
        if (input != null) {
            return;
        }
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("prefs").toString(), Files.FileType.Absolute);
        Thread game = new Thread(() -> new Lwjgl3Application(new MyGdxGame(ads), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return input = new TestInput(window);
            }
        });
        game.setDaemon(true);
        game.start();
        while (Gdx.app == null || input == null) {
            Thread.sleep(50);
        }
        on(() -> null);
    }

    /** Runs the task on the game's thread between two frames and returns its result. */
    static <T> T on(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        return future.get(60, TimeUnit.SECONDS);
    }

    static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            on(() -> null);
        }
    }

    /** Waits, a frame at a time, until the condition holds; fails after maxFrames. */
    static void waitFor(Callable<Boolean> condition, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            if (on(condition)) {
                return;
            }
        }
        throw new AssertionError("condition not met after " + maxFrames + " frames");
    }

    /** Opens the play screen as the menu's play button does and waits for the built scene. */
    static PlayScreen startRun() throws Exception {
        on(() -> {
            ScreenManager.getInstance().loadScreen(ScreenManager.PLAY_SCREEN);
            return null;
        });
        PlayScreen screen = (PlayScreen) on(() -> ScreenManager.getInstance().currentScreen);
        waitFor(() -> screen.loaded, 600);
        // No truck is hit by chance: enemies 1 to 4 go far ahead; 5 to 8 start behind.
        on(() -> {
            for (int i = 1; i <= 4; i++) {
                screen.car.get(i).translate(0, 0, -2000);
            }
            return null;
        });
        frames(2);
        return screen;
    }

    /** Presses and releases the mouse over the middle of the actor, through the input processor. */
    static void click(Actor actor) {
        Vector2 point = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        InputProcessor processor = Gdx.input.getInputProcessor();
        processor.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        processor.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    static class TestInput extends DefaultLwjgl3Input {
        volatile boolean touched;
        volatile int x, y;
        volatile float tilt;
        /** The name typed into the text dialog; null cancels it. */
        volatile String name;
        volatile String textInputTitle;

        TestInput(Lwjgl3Window window) {
            super(window);
        }

        /** Holds a finger on the middle of the rectangle, given in touch coordinates. */
        void press(Rectangle bounds) {
            x = (int) (bounds.x + bounds.width / 2);
            y = (int) (bounds.y + bounds.height / 2);
            touched = true;
        }

        @Override
        public boolean isTouched() {
            return touched;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public float getAccelerometerY() {
            return tilt;
        }

        @Override
        public void getTextInput(TextInputListener listener, String title, String text, String hint) {
            textInputTitle = title;
            if (name == null) {
                listener.canceled();
            } else {
                listener.input(name);
            }
        }
    }

    static class CountingAds implements NativeInterface {
        volatile int loaded, shown;

        @Override
        public void LoadInterstitial() {
            loaded++;
        }

        @Override
        public void showOrLoadInterstital() {
            shown++;
        }
    }
}
