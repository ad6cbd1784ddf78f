/*
 * Checks the game-over path of the play screen on the live game from GameTestBase. A crash is
 * forced by moving enemy 6 onto the player, after which the game-over dialog saves coins, shows an
 * interstitial, may ask for a high-score name and offers buttons back to the menu or into a new
 * run, both of which clear the static run totals. It also covers the rate-us popup before every
 * fourth dialog and how a total ranks against the stored top five. Preferences, the game-over
 * counter and static PlayScreen fields are shared across tests, so tests set them first.
 */
package Screens;

import Managers.ScreenManager;

import Utils.CarConstants;
import Utils.Constants;
import Utils.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameOverTest extends GameTestBase {

    /**
     * Written by the Net stub in the rate-us test instead of opening a browser.
     */
    static String openedUri;

    static Preferences prefs() {
        return Gdx.app.getPreferences(Constants.getInstance().preferencesString);
    }

    /** The dialogs on the play screen's stage that are, or are not, game-over dialogs. */
    static Array<Dialog> dialogs(boolean gameOver) {
        Array<Dialog> found = new Array<>();
        for (Actor actor : PlayScreen.stage.getActors()) {
            // Comparing the instanceof result with the flag selects either the game-over dialogs
            // or all other dialogs.
            if (actor instanceof Dialog && (actor instanceof PlayScreen.ShowGameOver) == gameOver) {
                found.add((Dialog) actor);
            }
        }
        return found;
    }

    /** Puts enemy 6 onto the player and waits for the game-over dialog. */
    static Dialog crash(PlayScreen screen) throws Exception {
        on(() -> {
            Vector3 player = screen.car.get(0).getTranslation();
            // One unit ahead along negative z in the player's lane, so a following frame registers
            // the hit.
            screen.car.get(6).setToTranslation(player.x, 0, player.z - 1);
            return null;
        });
        waitFor(() -> dialogs(true).size == 1, 300);
        frames(2);
        return on(() -> dialogs(true).first());
    }

    @Test
    public void aCrashWithinACloseCallsSecondVoidsItThenTheDialogSavesTheCoinsAndMenuClearsTheRun() throws Exception {
        on(() -> {
            // The run starts from a saved balance of 120 and an empty top five.
            prefs().clear();
            prefs().putInteger(Constants.getInstance().preferencesCoinKey, 120);
            prefs().flush();
            return null;
        });
        // A null name makes the text dialog cancel.
        input.name = null;
        PlayScreen screen = startRun();
        // Ad count before the crash, so exactly one new interstitial can be checked.
        int shown = ads.shown;
        on(() -> {
            PlayScreen.totalCoins = 30;
            CarConstants.getInstance().closeCallCounter = 3;
            Vector3 player = screen.car.get(0).getTranslation();
            // Enemy 5 level with the player, 2.5 to the side, to set off a close call.
            screen.car.get(5).setToTranslation(player.x + 2.5f, 0, player.z);
            return null;
        });
        waitFor(() -> CarConstants.getInstance().closeCall, 10);
        Dialog dialog = crash(screen);
        assertTrue(PlayScreen.collision);
        assertEquals(0f, CarConstants.getInstance().carLinearSpeed, 0f);
        // The saved balance rises from 120 to 160.
        assertEquals(160, (int) on(() -> prefs().getInteger(Constants.getInstance().preferencesCoinKey)));
        assertEquals(shown + 1, ads.shown);
        Music music = field(SoundManager.getInstance(), "music");
        assertTrue(music.isPlaying());
        // The total of 30 places, but the name dialog was cancelled: nothing is stored.
        assertEquals("Enter Name for High Score", input.textInputTitle);
        assertEquals(0, (int) on(() -> prefs().getInteger("p1score")));

        waitFor(() -> !CarConstants.getInstance().closeCall, 120);
        // The close call cut short by the crash is not added: the counter stays at 3.
        assertEquals(3, CarConstants.getInstance().closeCallCounter);
        // The close label credits 10 per close call, here 3 X 10 = 30.
        waitFor(() -> screen.close.getText().toString().contains("3 X 10 = 30"), 300);

        Skin skin = PlayScreen.skin;
        on(() -> {
            // Button 1 of the dialog leads to the menu.
            click(dialog.getButtonTable().getChildren().get(1));
            return null;
        });
        assertTrue(on(() -> ScreenManager.getInstance().currentScreen) instanceof MenuScreen);
        // Leaving the play screen releases its skin, but not the font the menu shares.
        assertEquals(0, skin.getAtlas().getTextures().size);
        // A texture handle of 0 would mean the texture had been released.
        assertTrue(Constants.getInstance().font.getRegion().getTexture().getTextureObjectHandle() != 0);
        assertArrayEquals(new int[]{0, 0, 0, 0}, new int[]{PlayScreen.totalCoins, PlayScreen.score, PlayScreen.total,
                CarConstants.getInstance().closeCallCounter});
        assertFalse(PlayScreen.collision);
    }

    @Test
    public void aPlacingTotalTakesItsPlaceWithTheTypedNameAndPlayStartsAFreshRun() throws Exception {
        on(() -> {
            prefs().clear();
            // Five places with scores 100, 80, 60, 40, 20 and names A to E.
            for (int place = 1; place <= 5; place++) {
                prefs().putInteger("p" + place + "score", 120 - place * 20);
                prefs().putString("p" + place + "name", "" + (char) ('A' + place - 1));
            }
            prefs().flush();
            return null;
        });
        input.name = "Ann";
        PlayScreen screen = startRun();
        on(() -> {
            CarConstants.getInstance().closeCallCounter = 7;
            PlayScreen.totalCoins = 50;
            return null;
        });
        Dialog dialog = crash(screen);
        String[] places = on(() -> {
            String[] stored = new String[5];
            for (int place = 1; place <= 5; place++) {
                stored[place - 1] = prefs().getString("p" + place + "name") + prefs().getInteger("p" + place + "score");
            }
            return stored;
        });
        // A total of 70 lands third, between 80 and 60; the places below shift down and E20 drops
        // out.
        assertArrayEquals(new String[]{"A100", "B80", "Ann70", "C60", "D40"}, places);

        int[] cleared = on(() -> {
            // Button 0 starts a new run; the totals are read in the same task, before any frame of
            // the new screen.
            click(dialog.getButtonTable().getChildren().get(0));
            return new int[]{PlayScreen.totalCoins, PlayScreen.score, PlayScreen.total, CarConstants.getInstance().closeCallCounter};
        });
        assertArrayEquals(new int[]{0, 0, 0, 0}, cleared);
        assertFalse(PlayScreen.collision);
        PlayScreen next = (PlayScreen) on(() -> ScreenManager.getInstance().currentScreen);
        // A new PlayScreen object, not a restart of the old one.
        assertNotSame(screen, next);
        waitFor(() -> next.loaded, 600);
    }

    @Test
    public void everyFourthGameOverShowsTheRateUsPopupFirstWhichLeadsBackToTheDialog() throws Exception {
        PlayScreen screen = startRun();
        int counter = Constants.getInstance().gameOverCounter;
        on(() -> {
            // Replaces Gdx.net so opening a URI is recorded rather than performed.
            Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration()) {
                @Override
                public boolean openURI(String uri) {
                    openedUri = uri;
                    return true;
                }
            };
            // As left by the last popup.
            Constants.getInstance().gameOverCounter = 0;
            for (int i = 0; i < 3; i++) {
                // Starting from counter 0, these three dialogs show directly with no popup.
                screen.new ShowGameOver("", PlayScreen.skin);
            }
            return null;
        });
        assertEquals(3, (int) on(() -> dialogs(true).size));
        assertEquals(0, (int) on(() -> dialogs(false).size));

        PlayScreen.ShowGameOver fourth = on(() -> screen.new ShowGameOver("", PlayScreen.skin));
        frames(2);
        // The fourth dialog is held off the stage while the popup shows.
        assertNull(fourth.getStage());
        Dialog popup = on(() -> dialogs(false).first());
        on(() -> {
            // Button 0 of the popup opens the rate-us address.
            click(popup.getButtonTable().getChildren().get(0));
            return null;
        });
        assertEquals(Constants.getInstance().rateUSURL, openedUri);
        assertTrue(fourth.getStage() != null && popup.getStage() == null);

        openedUri = null;
        on(() -> {
            // Counter 3 makes the next dialog a fourth again.
            Constants.getInstance().gameOverCounter = 3;
            return null;
        });
        PlayScreen.ShowGameOver fifth = on(() -> screen.new ShowGameOver("", PlayScreen.skin));
        frames(2);
        Dialog closing = on(() -> dialogs(false).first());
        on(() -> {
            // Button 1 closes the popup without opening anything.
            click(closing.getButtonTable().getChildren().get(1));
            return null;
        });
        assertNull(openedUri);
        assertTrue(fifth.getStage() != null && closing.getStage() == null);
        Constants.getInstance().gameOverCounter = counter;
    }

    @Test
    public void aTotalRanksAboveTheLowestPlaceItBeats() throws Exception {
        PlayScreen screen = startRun();
        int counter = Constants.getInstance().gameOverCounter;
        int[] ranks = on(() -> {
            PlayScreen.ShowGameOver dialog = screen.new ShowGameOver("", PlayScreen.skin);
            // checkTotalInTop is private, so it is reached by reflection.
            Method rank = PlayScreen.ShowGameOver.class.getDeclaredMethod("checkTotalInTop");
            rank.setAccessible(true);
            int[] found = new int[6];
            prefs().clear();
            // With no stored scores every place reads 0, so 10 ranks first and 0 gets 5, meaning
            // no place.
            PlayScreen.total = 10;
            found[0] = (int) rank.invoke(dialog);
            PlayScreen.total = 0;
            found[1] = (int) rank.invoke(dialog);
            for (int place = 1; place <= 5; place++) {
                prefs().putInteger("p" + place + "score", 120 - place * 20);
            }
            // 150 beats all and ranks 0; 70 beats 60 and ranks 2; 21 beats 20 and ranks 4; 20 only
            // ties the lowest and gets 5.
            int[] totals = {150, 70, 21, 20};
            for (int i = 0; i < totals.length; i++) {
                PlayScreen.total = totals[i];
                found[2 + i] = (int) rank.invoke(dialog);
            }
            PlayScreen.total = 0;
            return found;
        });
        assertArrayEquals(new int[]{0, 5, 0, 2, 4, 5}, ranks);
        // Creating the dialog above moved the shared counter, so its earlier value is put back.
        Constants.getInstance().gameOverCounter = counter;
    }
}
