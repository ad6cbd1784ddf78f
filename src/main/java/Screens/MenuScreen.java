/*
 * Builds the main menu on a fresh Stage each time it is shown and sends input to that stage. The
 * root table has four columns: a sound toggle and coin bar on top, one clickable truck slot per
 * column, then the top-five list and the play button. Truck clicks go through pickTruck, which may
 * spend saved coins to unlock a truck, and refresh redraws balance, locks and selection from the
 * preferences. Play hands control to ScreenManager, which hides and disposes this screen.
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
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Main menu: the coin balance, the four trucks to choose or buy, the top five, a sound switch and
 * play.
 */
public class MenuScreen implements ScreenInterface {

    private Stage stage;
    private Label coinsLabel;
    /**
     * The three arrays are indexed by truck number 0 to 3 and must stay the same length, since the
     * loops use trucks.length to index the other two.
     */
    Stack[] trucks = new Stack[4];
    Image[] truckImages = new Image[4];
    private Actor[] locks = new Actor[4];
    Button soundButton, playButton;

    @Override
    public void show() {
        // The play screen disposes the menu atlases, so they are loaded on every show.
        AssetsManager.getInstance().loadMenuScreenAssets();
        // Sized to the window when shown; later size changes go through resize, which updates the
        // viewport.
        stage = new Stage(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        Gdx.input.setInputProcessor(stage);
        float width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
        Preferences prefs = Gdx.app.getPreferences(Constants.getInstance().preferencesString);

        Table root = new Table();
        root.setFillParent(true);
        root.setBackground(new SpriteDrawable(AssetsManager.getInstance().background));
        stage.addActor(root);

        // The third drawable is the checked image, so a checked button shows the sound-off
        // picture.
        soundButton = new Button(new SpriteDrawable(AssetsManager.getInstance().menuScreenAtlas.createSprite(Constants.getInstance().soundOnButtonTexture)),
                null, new SpriteDrawable(AssetsManager.getInstance().menuScreenAtlas.createSprite(Constants.getInstance().soundOffButtonTexture)));
        // Checked means sound off, so the button opens matching the current setting.
        soundButton.setChecked(!SoundManager.getInstance().sound);
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (SoundManager.getInstance().sound) {
                    // The stop methods do nothing once sound is off, so the music stops first.
                    SoundManager.getInstance().stopAllMusic();
                    SoundManager.getInstance().sound = false;
                } else {
                    SoundManager.getInstance().sound = true;
                }
            }
        });
        Table bar = new Table();
        bar.setBackground(new SpriteDrawable(AssetsManager.getInstance().textureBar));
        coinsLabel = new Label("", AssetsManager.labelStyleYellow);
        bar.add(coinsLabel);
        // The sound button takes one column and the bar three, matching the four columns of the
        // truck row.
        root.add(soundButton).size(height * 0.12f).left().pad(height * 0.02f);
        root.add(bar).colspan(3).size(width * 0.3f, height * 0.1f).right().pad(height * 0.02f);
        root.row();

        for (int i = 0; i < trucks.length; i++) {
            // Copied into a final local so each listener keeps its own truck index.
            final int truck = i;
            Table lock = new Table();
            lock.setBackground(AssetsManager.mysteryLock);
            // The lock shows the purchase price along its bottom edge.
            lock.add(new Label("" + CarConstants.getInstance().purchaseAmount, AssetsManager.labelStyleYellow)).expand().bottom();
            locks[i] = lock;
            Table cell = new Table();
            cell.setBackground(AssetsManager.truckSelectionBG);
            truckImages[i] = new Image(AssetsManager.getInstance().bikes[i]);
            cell.add(truckImages[i]).grow().pad(height * 0.03f);
            // Stack draws the lock over the truck cell; refresh hides it once the truck is
            // unlocked.
            trucks[i] = new Stack(cell, lock);
            // The listener is on the whole stack, so clicking a locked slot also reaches
            // pickTruck.
            trucks[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    pickTruck(truck);
                }
            });
            root.add(trucks[i]).size(width * 0.2f, height * 0.35f).pad(width * 0.01f).expandX();
        }
        root.row();

        Table topFive = new Table();
        topFive.add(new Label("TOP 5", AssetsManager.labelStyleGreen)).left().row();
        // Keys run p1 to p5; a missing entry reads as an empty name and score 0, the Preferences
        // defaults.
        for (int place = 1; place <= 5; place++) {
            topFive.add(new Label(place + ". " + prefs.getString("p" + place + "name") + "  " + prefs.getInteger("p" + place + "score"),
                    AssetsManager.labelStyleWhite)).left().row();
        }
        // Two columns here plus two for the play button complete the four-column row.
        root.add(topFive).colspan(2).left().pad(height * 0.02f);

        playButton = new Button(new SpriteDrawable(AssetsManager.getInstance().menuScreenAtlas.createSprite(Constants.getInstance().playButtonTexture)));
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().playButtonClicked();
                ScreenManager.getInstance().loadScreen(ScreenManager.PLAY_SCREEN);
            }
        });
        root.add(playButton).colspan(2).size(width * 0.2f, height * 0.15f).right().pad(height * 0.02f);
        // Runs last because it writes to the label, locks and images built above.
        refresh(prefs);
    }

    /**
     * Chooses an unlocked truck. A locked one is bought first when the saved balance holds the
     * price; otherwise nothing changes.
     */
    private void pickTruck(int truck) {
        Preferences prefs = Gdx.app.getPreferences(Constants.getInstance().preferencesString);
        // Truck 0 never needs buying, since isUnlocked accepts it unconditionally.
        if (!isUnlocked(prefs, truck)) {
            int coins = prefs.getInteger(Constants.getInstance().preferencesCoinKey);
            // A balance below the price leaves everything unchanged, selection included; a balance
            // equal to the price buys the truck and leaves 0.
            if (coins < CarConstants.getInstance().purchaseAmount) {
                return;
            }
            prefs.putInteger(Constants.getInstance().preferencesCoinKey, coins - CarConstants.getInstance().purchaseAmount);
            // The unlock key is the base key with the truck number appended, so truck 2 gets the
            // base key followed by 2.
            prefs.putBoolean(CarConstants.getInstance().preferencesUnlockKey1 + truck, true);
            // Coins and unlock are written together before the selection changes.
            prefs.flush();
        }
        // The selection lives in the CarConstants singleton, not in the preferences, so it is not
        // saved here.
        CarConstants.getInstance().carNumberToUse = truck;
        refresh(prefs);
    }

    private boolean isUnlocked(Preferences prefs, int truck) {
        return truck == 0 || prefs.getBoolean(CarConstants.getInstance().preferencesUnlockKey1 + truck);
    }

    /**
     * Shows the balance, the locks and the chosen truck, which alone is drawn in full colour.
     */
    private void refresh(Preferences prefs) {
        coinsLabel.setText("" + prefs.getInteger(Constants.getInstance().preferencesCoinKey));
        for (int i = 0; i < trucks.length; i++) {
            // Each lock is visible exactly while its truck is still locked.
            locks[i].setVisible(!isUnlocked(prefs, i));
            // Unchosen trucks are tinted gray; the chosen one keeps white, its unmodified colour.
            truckImages[i].setColor(i == CarConstants.getInstance().carNumberToUse ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Applies the fit viewport before drawing so the letterboxing set by resize takes effect.
        stage.getViewport().apply();
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // True recentres the camera on the fitted world.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
