/*
 * Runs the in-game part of a 3D driving game on libGDX. show() starts asset loading, and render()
 * draws a loading view until the asset manager reports full progress. After that, gameStarted()
 * builds the scene once, and each frame draws the models and HUD, reads tilt and pedal input,
 * moves the camera and cars, recycles enemy cars that fall behind, and tests for crashes. Speed,
 * AI and close-call state live in the CarConstants singleton, while score, coins and the crash
 * flag are static fields here. A crash slows the car to zero and then opens the ShowGameOver
 * dialog, which saves coins, offers a high-score entry and reloads a screen through ScreenManager.
 */
package Screens;

import Managers.AssetsManager;
import Managers.ScreenManager;

import Models.Board;
import Models.Car;
import Models.Coin;
import Models.Road;
import Models.SignBoard;
import Models.Sky;
import Models.TunnelModel;

import Utils.Animator;
import Utils.BoundingBoxes;
import Utils.CarConstants;
import Utils.Collider;
import Utils.Constants;
import Utils.LoadingManager;
import Utils.MyTextInputListener;
import Utils.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.fenberen.beachmoto.MyGdxGame;

import java.util.HashMap;

/**
 * Declared as an InputProcessor and registered in gameStarted, but the pedals and steering are
 * read by polling Gdx.input inside the frame methods rather than through these callbacks.
 */
public class PlayScreen implements ScreenInterface, InputProcessor {

    /**
     * Only ever cleared here, when the brake pedal is pressed; it is never set to true in this
     * class.
     */
    public static boolean firstInstall;
    /**
     * Index, 0 or 1, of the road segment that the next leapfrog in updateEnvironment moves
     * forward. The dialog resets it to 0 because it is static and would otherwise carry over into
     * the next PlayScreen.
     */
    public static int roadToMove = 0;
    /**
     * Static so the game-over dialog can clear it. Once set, it stops the HUD and pedal handling,
     * freezes the timer, starts the slowdown toward the game-over dialog, and stops close calls
     * from being counted.
     */
    public static boolean collision = false;
    /**
     * Coins from the current run, raised by 10 once per close call in loadLightsAndCamera and
     * added to the saved coin total by ShowGameOver.
     */
    public static int totalCoins = 0;
    /**
     * Set by ShowGameOver to the close-call total, so that checkTotalInTop can compare it with the
     * saved high scores.
     */
    public static int total = 0;
    /**
     * Distance score, raised by 5 on every frame that reaches generateCars. It is shown divided by
     * 10, so at 60 frames per second it grows by 30.00 each second.
     */
    public static int score = 0;
    public static boolean assetsLoaded = false;
    /**
     * Tilt angle ramped by 10 per second toward the phone's lean in loadLightsAndCamera; it stops
     * growing once it passes plus or minus 10.
     */
    static float angle = 0;
    public static String emptyString = "";
    public static String timeString = "TIME: 00:00:00";
    public static String closeCallString = "CLOSE CALL +10";
    public static String timePrefixString = "TIME: ";
    public static String zeroString = "0";
    public static String colonString = ":";
    /**
     * Direction of the next camera shake step; vibrateCamera flips it on each call.
     */
    static boolean up = false;
    /**
     * Static and replaced in gameStarted. The game-over and rate-us dialogs show themselves on
     * this stage, and the dialog registers its font in this skin.
     */
    static Skin skin;
    static Stage stage;
    /**
     * assets *
     */
    Collider collider;
    SignBoard signBoard;
    TunnelModel tunnel;
    float accelerometerY;
    Vector3 tmp;
    /**
     * Chooses which of the two blur overlays is drawn on a frame while the accelerator is held; it
     * flips every frame, so the two textures alternate.
     */
    Boolean blur1 = false;
    Animator animator;
    /**
     * Frame or variant index passed to animator.render during the great-job display. It is redrawn
     * from getRandomNumberInRange(0, 6) at the end of each mission window.
     */
    private int animVal;
    protected CameraInputController camController;
    protected ModelBatch modelBatch;
    protected SpriteBatch sprite;
    protected ParticleSystem particleSystem;
    protected Environment lights;
    protected ModelBatch shadowBatch;
    protected DirectionalShadowLight shadowLight;
    protected AnimationController controller;
    TextButton fairButton, coinButton, coinButtonImage;
    private TextButton scoreButton, kmphButton;
    /**
     * Pedal hit areas in touch coordinates (y grows downward). gameStarted builds them by flipping
     * the y of the drawn pedal positions.
     */
    Rectangle padleBounds, breakBounds;
    /**
     * Null until ShowGameOver assigns it. The close-call count-up in loadLightsAndCamera writes to
     * it only after that.
     */
    Label close;
    FPSLogger logger;
    int fps;
    public PerspectiveCamera camera;
    private Viewport viewport;
    /**
     * Run clock in seconds. It advances in drawKMPH only while there is no crash, feeds the TIME
     * label, and gates the extra enemy cars 5 to 8 in generateCars.
     */
    private float totalTime = 0.0f;
    /**
     * Together with incrementing, holds which way the great-job label scale is currently pulsing;
     * drawGreatJob flips them at 3.3 and 3.0.
     */
    private boolean decrementing = false;
    private boolean incrementing = false;
    /**
     * The two road segments that are leapfrogged ahead of the player to make an endless road.
     */
    Array<Road> road = new Array<>();
    Board board;
    Sky sky;
    /**
     * Index 0 is the player. Indices 1 to 8 are enemy cars, with 5 to 8 reusing the four enemy
     * models of 1 to 4.
     */
    Array<Car> car = new Array<>();
    Array<Coin> coin = new Array<>();
    Shader shader;
    boolean renderSession = false;
    HashMap<Integer, Boolean> map = new HashMap<>();
    private TextButton.TextButtonStyle textButtonStyle;
    private BitmapFont font;
    private GlyphLayout scoreLayout = new GlyphLayout();
    private GlyphLayout coinLayout = new GlyphLayout();
    private GlyphLayout meterLayout = new GlyphLayout();
    /**
     * Everything the main model pass draws. It is created in gameStarted before setupEnvironment
     * fills it through addInstances.
     */
    private Array instances;
    /**
     * Set by any brake press; a press during a mission window cancels that window's great-job
     * reward. showGreatJob clears it when the window ends.
     */
    private boolean brakesAppliedEver = false;
    private boolean closeCallShowing = false;
    /**
     * Makes sure only one game-over dialog is built per screen, although the crash branch runs on
     * every frame after the speed reaches zero.
     */
    private boolean gameOverShown;
    float timeElapsed = 0.0f;
    float timeElapsedForBrakes = 0f;
    float timeElapsedForKMPH = 0f;
    float closeCallTimeElapsed = 0f;
    float gameTotalTimeForCarUpdate = 0f;
    float gameTotalTime;
    float scaleX = 0f;
    float scaleY = 0f;
    /**
     * Height of the close-call text as a fraction of screen height. It starts at 0.55, rises 0.01
     * per frame while shown, and is reset when the close call expires.
     */
    float closeCallPosition = 0.55f;
    /**
     * How far a steered enemy may slide sideways. It is set in gameStarted to a quarter of the
     * road width.
     */
    float distanceLimitForEnemyCar = 0f;
    /**
     * Sideways distance the currently steered enemy has slid. It is reset to 0 when that car is
     * recycled.
     */
    float enemyDistanceCovered = 0f;
    private boolean showGreatJob = false;
    private Label greatJobLabel;
    /**
     * Running value of the close-call count-up on the game-over dialog. It steps by 3 every 0.12
     * seconds toward closeCallCounter times 10.
     */
    int scoreTotal = 0;
    float deltaTimeForScoreCounter = 0f;
    /**
     * braking is true while the brake area is touched and accelerating is true while the
     * accelerator area is touched. Both clear on the first frame with no touch, and each one
     * suppresses the other pedal's fallback drawing.
     */
    boolean braking = false, accelerating = false;
    private Vector3 position = new Vector3(); // create once for reuse
    /**
     * Guards gameStarted so the scene, batches and camera are built exactly once for each
     * PlayScreen instance.
     */
    boolean loaded = false;
    /**
     * Called when the screen becomes current. It releases the menu assets and asks AssetsManager
     * to load the model and play-screen assets, whose progress render polls. The stage, skin and
     * sprite batch made here serve only the loading view; gameStarted disposes and replaces them.
     */
    @Override
    public void show() {

        AssetsManager.getInstance().disposeMenuScreen();
        AssetsManager.getInstance().loadModelAssets();
        AssetsManager.getInstance().loadPlayScreenAssets();
        viewport = new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage = new Stage(viewport);
        skin = new Skin(Gdx.files.internal("skins/uiskin.json"));
        sprite = new SpriteBatch();
    }

    /**
     * Creates two roads, sky, sign board, tunnel and nine cars, then positions them, adds the HUD
     * labels and fills the draw list. The order matters: placeEnvironmentObjects needs the cars,
     * createKMPH needs the stage, and addInstances needs both the objects and the instances array
     * that gameStarted creates first.
     */
    private void setupEnvironment() {

        //Create road instances
        road.add(new Road(AssetsManager.roadModel));
        road.add(new Road(AssetsManager.roadModel));
        sky = new Sky(AssetsManager.skyModel);
        signBoard = new SignBoard(AssetsManager.signBoardModel);
        tunnel = new TunnelModel(AssetsManager.tunnelModel);
        // The second constructor argument is the car's id: 0 for the player and 1 to 8 for the
        // enemies. It matches the index used in the car array.
        car.add(new Car(AssetsManager.carModel, 0));
        car.add(new Car(AssetsManager.enemyCar1, 1));
        car.add(new Car(AssetsManager.enemyCar2, 2));
        car.add(new Car(AssetsManager.enemyCar3, 3));
        car.add(new Car(AssetsManager.enemyCar4, 4));
        car.add(new Car(AssetsManager.enemyCar1, 5));
        car.add(new Car(AssetsManager.enemyCar2, 6));
        car.add(new Car(AssetsManager.enemyCar3, 7));
        car.add(new Car(AssetsManager.enemyCar4, 8));

        // createKMPH also creates textButtonStyle, which addScoreButtons later reuses for the coin
        // counter, so it must run before addScoreButtons.
        placeEnvironmentObjects();
        createKMPH();
        addInstances();
    }

    /**
     * Fills the list the model loop draws each frame.
     */
    private void addInstances() {
        //Add all the models in an array instance

        instances.add(road.get(0));
        // The list order is the draw order of the main model pass. Roads are drawn whether or not
        // they pass the frustum test; every other entry is drawn only when its origin is in view.
        instances.add(road.get(1));
        instances.add(car.get(0));
        instances.add(car.get(1));
        instances.add(car.get(2));
        instances.add(car.get(3));
        instances.add(car.get(4));
        instances.add(car.get(5));
        instances.add(car.get(6));
        instances.add(car.get(7));
        instances.add(car.get(8));
        instances.add(tunnel);
        instances.add(signBoard);
        instances.add(sky);

    }

    /**
     * Builds two HUD labels stacked at the top centre: the speed label at the very top and the run
     * timer under it. Both start with timeString, so their centring uses the width of that text.
     * drawKMPH replaces the text later.
     */
    private void createKMPH() {

        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = Constants.getInstance().font;
        // The font comes from the shared Constants instance, so this scale also applies everywhere
        // else that font is used.
        textButtonStyle.font.getData().setScale(Constants.getInstance().scaleFactor);
        textButtonStyle.fontColor = Color.BLUE;
        kmphButton = new TextButton(timeString, textButtonStyle);
        kmphButton.getLabel().setColor(Color.BLUE);
        // Stage coordinates put y = 0 at the bottom, so subtracting the label height from the
        // screen height places it flush with the top edge.
        kmphButton.setPosition(Gdx.graphics.getWidth() / 2 - kmphButton.getWidth() / 2, Gdx.graphics.getHeight() - kmphButton.getHeight());
        kmphButton.getLabel().setFontScale(Constants.getInstance().scaleFactorSmallText);

        scoreButton = new TextButton(timeString, textButtonStyle);
        scoreButton.getLabel().setColor(Color.YELLOW);
        scoreButton.setPosition(Gdx.graphics.getWidth() / 2 - scoreButton.getWidth() / 2, Gdx.graphics.getHeight() - scoreButton.getHeight() - kmphButton.getHeight());
        scoreButton.getLabel().setFontScale(Constants.getInstance().scaleFactorSmallText);

        stage.addActor(scoreButton);
        stage.addActor(kmphButton);

    }

    /**
     * Sets the starting layout. Forward is negative z, because the camera moves along -z. The
     * second road and the sky are placed ahead, enemy cars 1 to 4 ahead at random depths, and
     * enemy cars 5 to 8 behind the player at positive z.
     */
    private void placeEnvironmentObjects() {
        // Puts road 1 exactly one road depth ahead of road 0, so the two segments meet end to end.
        road.get(1).transform.trn(0, 0, -BoundingBoxes.getInstance().roadBoundingBox.getDepth());
        // The sky starts 2.5 road depths ahead; after that, sky.update moves it each frame.
        sky.translate(0, 0, -BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f);

        // The player starts 0.5 units to the right of the road centre, so the steering code sees a
        // positive x until the car crosses the centre line.
        car.get(0).translate(0.5f, 0, 0);

        // Random speeds and start offsets for the enemy cars
        CarConstants.getInstance().enemyCar1LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
        CarConstants.getInstance().enemyCar2LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
        CarConstants.getInstance().enemyCar3LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
        // Each random offset lies between 0 and one road depth. rand1 is shared by cars 1, 4, 5
        // and 8, so those cars start with the same extra offset.
        float rand1 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
        float rand2 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
        float rand3 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
        // With a road depth of 40 and rand1 of 10, car 1 starts at z = -10 - 80 = -90, half its
        // own width right of centre.
        car.get(1).translate(car.get(1).carBoundingBox.getWidth() / 2, 0, -rand1 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2);
        car.get(2).translate(-(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2) + car.get(2).carBoundingBox.getWidth(), 0, -rand2 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2);
        car.get(3).translate(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - car.get(3).carBoundingBox.getWidth(), 0, -rand3 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2);
        car.get(4).translate(-car.get(4).carBoundingBox.getWidth(), 0, -rand1 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f);

        // Positive z puts cars 5 to 8 behind the player. generateCars moves each one ahead only
        // after totalTime passes its generate time.
        car.get(5).translate(car.get(5).carBoundingBox.getWidth() / 2, 0, BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f+rand1);
        car.get(6).translate(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - car.get(3).carBoundingBox.getWidth(), 0, BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f+rand2);
        car.get(7).translate(-(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2) + car.get(2).carBoundingBox.getWidth(), 0, BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f+rand3);
        car.get(8).translate(-(car.get(8).carBoundingBox.getWidth() / 2), 0, BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 3f+rand1);

    }

    /**
     * The frame entry point. It shows the loading view until every asset is loaded; after that it
     * builds the scene once and runs the drawing, world update, steering, recycling and collision
     * steps in that order. The models are drawn before they move, so each frame shows the
     * positions from the end of the previous frame.
     */
    @Override
    public void render(float delta) {

        // Compares exactly against 1.0, so the game starts only on the first frame after the asset
        // manager reports that every queued asset is done.
        if (AssetsManager.getInstance().assets.getProgress() == 1.0f) {
            //All assets loaded

            gameStarted();
            gameTotalTimeForCarUpdate = gameTotalTimeForCarUpdate + delta;
            gameTotalTime = gameTotalTime + delta;
            // The two game timers are already advanced at this point, so a long frame still counts
            // toward the config refresh and the close-call text delay, even though nothing is
            // drawn or moved on that frame.
            if (delta > 1) {
                return;//skip this loop we have large spike and we dont want it to jump
            }

            // Despite its name, this call also clears the screen, draws the shadow and model
            // passes, handles the pedals and HUD, and drives the crash slowdown and game-over
            // dialog.
            loadLightsAndCamera(delta);
            updateEnvironment(delta);
            moveCarLeftRight(delta);
            generateCars(delta);
            checkCollision();

        } else {

            LoadingManager.getInstance().renderLoading(delta, sprite, stage);
        }
    }

    /**
     * Tests the player against each of the eight enemy cars through the Collider, passing whether
     * the brake is held. The collider call comes first in each condition, so it runs for every car
     * on every frame. The !collision part only keeps the crash sound and flag from firing more
     * than once.
     */
    private void checkCollision() {

        // braking is passed to the collider. It is set while the brake pedal is held.
        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(1).getTranslation(), car.get(0).carBoundingBox,
                car.get(1).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }

        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(2).getTranslation(), car.get(0).carBoundingBox,
                car.get(2).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }

        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(3).getTranslation(), car.get(0).carBoundingBox,
                car.get(3).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }
        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(4).getTranslation(), car.get(0).carBoundingBox,
                car.get(4).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }
        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(5).getTranslation(), car.get(0).carBoundingBox,
                car.get(5).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }
        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(6).getTranslation(), car.get(0).carBoundingBox,
                car.get(6).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }
        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(7).getTranslation(), car.get(0).carBoundingBox,
                car.get(7).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }
        if ((collider.checkCar1Collision(car.get(0).getTranslation(), car.get(8).getTranslation(), car.get(0).carBoundingBox,
                car.get(8).carBoundingBox, braking)) && !collision) {
            SoundManager.getInstance().playCrash();
            collision = true;
        }
    }

    /**
     * Recycles enemy cars the player has passed. A car counts as passed when its z minus its own
     * depth is greater than the player's z, meaning it is wholly behind. The car is then snapped
     * to the player's position, given a new random speed, and pushed ahead by a random amount plus
     * a fixed multiple of the road depth. With a road depth of 40, rand1 of 10 and the player at x
     * = 0, z = -500, car 1 lands at z = -500 - 10 - 60 = -570.
     */
    private void generateCars(float delta) {

        // The score grows per frame rather than per second, so it depends on the frame rate.
        score = score + 5;
        //Truck 1
        if (car.get(1).getTranslation().z - car.get(1).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

            // Happens only if the car being recycled is the one the AI is steering. The steering
            // state is cleared so applyAI picks a fresh car on the next frame instead of sliding
            // the car that just respawned.
            if (CarConstants.getInstance().enemyMovedCarNumber == 1) {
                //refresh and re-randomize
                CarConstants.getInstance().enemyMovedCarNumber = 0;
                CarConstants.getInstance().enemyMovingLeft = false;
                CarConstants.getInstance().enemyMovingRight = false;
                enemyDistanceCovered = 0f;
                car.get(1).offIndicator();
            }

            // setToTranslation replaces the whole transform. The car is placed at the player's
            // height and depth with x = 0 before the forward translate below offsets it.
            car.get(1).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);

            CarConstants.getInstance().enemyCar1LinearSpeed = Constants.getInstance().getRandomNumberInRange(
                    CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
            float rand1 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
            // The x term puts car 1 half a car width left of centre; its starting layout was half
            // a width to the right.
            car.get(1).translate(-car.get(1).carBoundingBox.getWidth() / 2, 0, -car.get(0).getTranslation().x - rand1 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 1.5f);

        }

        //Truck 2
        if (car.get(2).getTranslation().z - car.get(2).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

            if (CarConstants.getInstance().enemyMovedCarNumber == 2) {
                //refresh and re-randomize
                CarConstants.getInstance().enemyMovedCarNumber = 0;
                CarConstants.getInstance().enemyMovingLeft = false;
                CarConstants.getInstance().enemyMovingRight = false;
                enemyDistanceCovered = 0f;
                car.get(2).offIndicator();
            }

            car.get(2).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);
            CarConstants.getInstance().enemyCar2LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);

            float rand2 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
            car.get(2).translate(-(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2) + car.get(2).carBoundingBox.getWidth(), 0, -car.get(0).getTranslation().x - rand2 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 1.5f);

        }

        //Car 3
        if (car.get(3).getTranslation().z - car.get(3).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

            if (CarConstants.getInstance().enemyMovedCarNumber == 3) {
                //refresh and re-randomize
                CarConstants.getInstance().enemyMovedCarNumber = 0;
                CarConstants.getInstance().enemyMovingLeft = false;
                CarConstants.getInstance().enemyMovingRight = false;
                enemyDistanceCovered = 0f;
                car.get(3).offIndicator();
            }

            car.get(3).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);
            CarConstants.getInstance().enemyCar3LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
            float rand3 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
            car.get(3).translate(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - car.get(2).carBoundingBox.getWidth(), 0, -car.get(0).getTranslation().x - rand3 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 1.5f);

        }

        //Car 4
        if (car.get(4).getTranslation().z - car.get(4).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

            if (CarConstants.getInstance().enemyMovedCarNumber == 4) {
                //refresh and re-randomize
                CarConstants.getInstance().enemyMovedCarNumber = 0;
                CarConstants.getInstance().enemyMovingRight = false;
                CarConstants.getInstance().enemyMovingLeft = false;
                enemyDistanceCovered = 0f;
                car.get(4).offIndicator();
            }

            car.get(4).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);
            CarConstants.getInstance().enemyCar4LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
            float rand1 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
            car.get(4).translate(car.get(4).carBoundingBox.getWidth(), 0, -car.get(0).getTranslation().x - rand1 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f);

        }

        //Car 5
        if (totalTime > CarConstants.getInstance().generateCar5Time) {

            // Reached only after totalTime passes generateCar5Time. The checks for cars 6, 7 and 8
            // are nested inside this same block, so none of them respawns before car 5's time,
            // whatever their own times are.
            if (car.get(5).getTranslation().z - car.get(5).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

                if (CarConstants.getInstance().enemyMovedCarNumber == 1) {
                    //refresh and re-randomize
                    CarConstants.getInstance().enemyMovedCarNumber = 0;
                    CarConstants.getInstance().enemyMovingLeft = false;
                    CarConstants.getInstance().enemyMovingRight = false;
                    enemyDistanceCovered = 0f;
                    car.get(5).offIndicator();
                }

                car.get(5).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);

                CarConstants.getInstance().enemyCar1LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
                float rand1 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
                car.get(5).translate(car.get(5).carBoundingBox.getWidth() / 2, 0, -car.get(0).getTranslation().x - rand1 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f);

            }

            //Car 6
            if (totalTime > CarConstants.getInstance().generateCar6Time) {
                // Car 6 reuses the left-lane x placement of car 2 and refreshes
                // enemyCar2LinearSpeed.
                if (car.get(6).getTranslation().z - car.get(6).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

                    if (CarConstants.getInstance().enemyMovedCarNumber == 2) {
                        //refresh and re-randomize
                        CarConstants.getInstance().enemyMovedCarNumber = 0;
                        CarConstants.getInstance().enemyMovingLeft = false;
                        CarConstants.getInstance().enemyMovingRight = false;
                        enemyDistanceCovered = 0f;
                        car.get(6).offIndicator();
                    }

                    car.get(6).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);

                    CarConstants.getInstance().enemyCar2LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
                    float rand2 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
                    car.get(6).translate(-(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2) + car.get(2).carBoundingBox.getWidth(), 0, -car.get(0).getTranslation().x - rand2 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f);
                }
            }

            //Car 7
            if (totalTime > CarConstants.getInstance().generateCar7Time) {

                if (car.get(7).getTranslation().z - car.get(7).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

                    if (CarConstants.getInstance().enemyMovedCarNumber == 3) {
                        //refresh and re-randomize
                        CarConstants.getInstance().enemyMovedCarNumber = 0;
                        CarConstants.getInstance().enemyMovingLeft = false;
                        CarConstants.getInstance().enemyMovingRight = false;
                        enemyDistanceCovered = 0f;
                        car.get(7).offIndicator();
                    }

                    car.get(7).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);
                    CarConstants.getInstance().enemyCar3LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
                    float rand3 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
                    car.get(7).translate(BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - car.get(2).carBoundingBox.getWidth(), 0, -car.get(0).getTranslation().x - rand3 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2.5f);
                }
            }

            //Car 8
            if (totalTime > CarConstants.getInstance().generateCar8Time) {

                if (car.get(8).getTranslation().z - car.get(8).carBoundingBox.getDepth() > car.get(0).getTranslation().z) {

                    if (CarConstants.getInstance().enemyMovedCarNumber == 4) {
                        //refresh and re-randomize
                        CarConstants.getInstance().enemyMovedCarNumber = 0;
                        CarConstants.getInstance().enemyMovingRight = false;
                        CarConstants.getInstance().enemyMovingLeft = false;
                        enemyDistanceCovered = 0f;
                        car.get(8).offIndicator();
                    }

                    car.get(8).setToTranslation(0, car.get(0).getTranslation().y, car.get(0).getTranslation().z);
                    CarConstants.getInstance().enemyCar4LinearSpeed = Constants.getInstance().getRandomNumberInRange(CarConstants.getInstance().playerSpeedLowerRange, CarConstants.getInstance().playerSpeedUpperRange);
                    float rand1 = Constants.getInstance().getRandomFloatInRange(0,BoundingBoxes.getInstance().roadBoundingBox.getDepth());
                    car.get(8).translate(-(car.get(8).carBoundingBox.getWidth() / 2), 0, -car.get(0).getTranslation().x - rand1 - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 3.5f);
                }
            }
        }
    }

    /**
     * Steers the player from the device's accelerometer Y axis. A negative reading turns right and
     * a positive one turns left; a reading of exactly 0 leaves the car alone. The magnitude is
     * divided by 10 and negated, so a reading of -5 calls moveCarRight with 0.5 and a reading of 5
     * calls moveCarLeft with -0.5.
     */
    private void moveCarLeftRight(float delta) {

        accelerometerY = Gdx.input.getAccelerometerY();
        // The camera is passed along, so the car methods can move it together with the car.
        if (accelerometerY < 0) {
            //turn right
            car.get(0).moveCarRight(delta, -accelerometerY / 10, camera, 0);
        } else if (accelerometerY > 0) {
            //turn left
            car.get(0).moveCarLeft(delta, -accelerometerY / 10, camera, 0);
        }
    }

    /**
     * Advances the world for one frame. It handles the camera shake and forward motion, updates
     * all cars and the enemy AI, moves the sky, leapfrogs the road segments, and moves the sign
     * board and tunnel ahead once the player passes them.
     */
    private void updateEnvironment(float delta) {


        timeElapsed = timeElapsed + delta;
        showGreatJob(delta);

        // Shakes the camera only after more than 0.09 seconds have gathered, so the shake rate
        // does not depend on the frame rate.
        if (timeElapsed > 0.09f) {
            vibrateCamera(camera);
            timeElapsed = 0;
        }
        // Moves the camera forward by the current speed times the frame time. At a speed of 50 and
        // a delta of 0.016, it moves 0.8 units.
        camera.translate(0, 0, -CarConstants.getInstance().carLinearSpeed * delta);

        // The player updates with update and the enemies with updateEnemy, each given its id 1 to
        // 8.
        car.get(0).update(delta);
        car.get(1).updateEnemy(delta, 1);
        car.get(2).updateEnemy(delta, 2);
        car.get(3).updateEnemy(delta, 3);
        car.get(4).updateEnemy(delta, 4);
        car.get(5).updateEnemy(delta, 5);
        car.get(6).updateEnemy(delta, 6);
        car.get(7).updateEnemy(delta, 7);
        car.get(8).updateEnemy(delta, 8);
        applyAI(delta);
        sky.update(delta);
        // Leapfrogs the two road segments. With depth D = 40, road 0 at z = 0, road 1 at z = -40
        // and roadToMove = 0, passing z = -44 moves road 0 to -80 and sets roadToMove to 1.
        // Passing -84, measured against road 1, then moves road 1 to -120 and sets roadToMove back
        // to 0. The 1.1 factor waits until the player is a little past the end of the segment.
        if (car.get(0).getTranslation().z < road.get(0).getRoadTranslation().z
                - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 1.1f) {
            road.get(roadToMove).transform.trn(0, 0, -BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2);
            roadToMove++;
            if (roadToMove > 1) roadToMove = 0;
        }

        // Second test, against road 1. Both tests move road[roadToMove], so the segments alternate
        // whichever road triggered.
        if (car.get(0).getTranslation().z < road.get(1).getRoadTranslation().z
                - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 1.1f) {
            road.get(roadToMove).transform.trn(0, 0, -BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 2);
            roadToMove++;
            if (roadToMove > 1) roadToMove = 0;
        }

        // trn adds to the current position. When the player passes the sign, its z is shifted by
        // the player's z minus three road depths.
        if (car.get(0).getTranslation().z < signBoard.getTranslation().z) {
            signBoard.transform.trn(0, 0, (car.get(0).getTranslation().z - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 3));
        }

        // Triggers only after the player is past the tunnel's far end (its z minus its depth). It
        // then shifts the tunnel by the player's z minus six road depths.
        if (car.get(0).getTranslation().z < tunnel.getTranslation().z - tunnel.boundingBox.getDepth()) {
            tunnel.transform.trn(0, 0, (car.get(0).getTranslation().z - BoundingBoxes.getInstance().roadBoundingBox.getDepth() * 6));
        }

    }

    /**
     * Runs two timers. The first expires a close call after one second, and counts it only if
     * there was no crash. The second is the mission window: after truckRunMission seconds without
     * braking or a crash, it plays the great-job animation for up to 2.5 seconds, then picks a new
     * animation and text and starts the window again. With truckRunMission at 10, the reward shows
     * from 10 to 12.5 seconds, and the timer then resets to 0.
     */
    private void showGreatJob(float delta) {

        //Check for close call
        if (CarConstants.getInstance().closeCall) {

            closeCallTimeElapsed += Gdx.graphics.getDeltaTime();

            // Clearing closeCall here also ends the coin latch in loadLightsAndCamera, which
            // re-arms canAddcoins on the next frame.
            if (closeCallTimeElapsed >= 1.0f) {
                closeCallTimeElapsed = 0;
                CarConstants.getInstance().closeCall = false;
                closeCallShowing = false;
                if (!collision)
                    CarConstants.getInstance().closeCallCounter++;
                closeCallPosition = 0.55f;
            }
        }

        // The timer keeps running even after a brake press; braking only blocks the reward for the
        // current window.
        timeElapsedForBrakes += delta;

        // Evaluated on every frame of the window, so the animation is redrawn each frame until the
        // reset below.
        if (timeElapsedForBrakes > CarConstants.getInstance().truckRunMission && !brakesAppliedEver && !collision) {
            showGreatJob = true;
            animator.render(sprite, animVal);
        }

        // End of the window. The great-job flag is cleared, the brake record is wiped, and new
        // text and colour are prepared for the next window.
        if (timeElapsedForBrakes > CarConstants.getInstance().truckRunMission + 2.5f) {
            showGreatJob = false;
            animVal = Constants.getInstance().getRandomNumberInRange(0, 6);

            timeElapsedForBrakes = 0;
            brakesAppliedEver = false;
            generateGreatJobText();
        }
    }

    /**
     * Prepares the next great-job message by picking a random colour and a random entry from
     * Constants.greatJob. The label's style is AssetsManager.labelStyleGreen, which is passed in
     * gameStarted, so the colour and scale written here change that shared style object and not
     * just this label.
     */
    private void generateGreatJobText() {

        //Generate color first
        Color color = Color.RED;
        // The RED assigned before the switch stays in place if the random value falls outside 0 to
        // 3.
        int randcolor = Constants.getInstance().getRandomNumberInRange(0, 3);
        switch (randcolor) {
            case 0:
                color = new Color(Color.GREEN);
                break;
            case 1:
                color = new Color(Color.RED);
                break;
            case 2:
                color = new Color(Color.YELLOW);
                break;
            case 3:
                color = new Color(Color.BLUE);
                break;
        }
        greatJobLabel.getStyle().fontColor = color;
        greatJobLabel.getStyle().font.getData().setScale(Constants.getInstance().scaleFactor);
        // Indexes greatJob with a value drawn from the range 0 to 3, so the array must have at
        // least as many entries as that range can return.
        greatJobLabel.setText(Constants.getInstance().greatJob[Constants.getInstance().getRandomNumberInRange(0, 3)]);
    }

    /**
     * Enemy car AI: picks a random enemy car and, if it is close enough to the player
     * and passes the move probability, steers it sideways.
     */
    private void applyAI(float delta) {

        //Refresh the car configs at a fixed interval

        if (gameTotalTimeForCarUpdate > CarConstants.getInstance().timeToUpdateCarConfigs) {
            // The timer counts every loaded frame, including skipped spike frames. CarConstants
            // then updates its configuration once per timeToUpdateCarConfigs seconds.
            CarConstants.getInstance().updateCarConfigWithTime();
            gameTotalTimeForCarUpdate = 0;
        }

        // 0 means no enemy is being steered. A car that fails the distance or probability test is
        // let go at once, so a new one is drawn on the next frame. A chosen car goes back to 0
        // only when generateCars recycles it.
        if (CarConstants.getInstance().enemyMovedCarNumber == 0) {
            //Choose which car we want to move
            CarConstants.getInstance().enemyMovedCarNumber = Constants.getInstance().getRandomNumberInRange(1, 4);
            if ((car.get(CarConstants.getInstance().enemyMovedCarNumber).getTranslation().dst(car.get(0).getTranslation()) <
                    CarConstants.getInstance().enemyPlayerDistanceToAct) && (Math.random() < CarConstants.getInstance().enemyProbabilityToMove)) {
                //Now move car
                moveEnemyCarLeftRight(CarConstants.getInstance().enemyMovedCarNumber, delta);
            } else {
                CarConstants.getInstance().enemyMovedCarNumber = 0;
            }

        } else {
            //Keep moving the chosen car up to the distance limit
            moveEnemyCarLeftRight(CarConstants.getInstance().enemyMovedCarNumber, delta);
        }


    }

    /**
     * Slides the chosen enemy sideways by enemyCarAngularSpeed times delta per frame, showing its
     * indicator, until enemyDistanceCovered reaches distanceLimitForEnemyCar. The limit is checked
     * before each step, so the last step can overshoot by up to one frame's movement. With a road
     * width of 12 (limit 3) and a speed of 2, the slide lasts about 1.5 seconds. The direction
     * flags live in CarConstants and stay latched until generateCars recycles the car.
     */
    private void moveEnemyCarLeftRight(int carNumber, float delta) {
        //Steer the enemy car sideways depending on which side the player car is
        if ((carNumber == 1) || (carNumber == 4)) {
            //Check where is the car
            if (car.get(0).getTranslation().x < 0) {

                // The direction is latched only while neither flag is set. If the player later
                // crosses x = 0, the other branch finds its own flag false and the car stops
                // sliding.
                if (!CarConstants.getInstance().enemyMovingRight && !CarConstants.getInstance().enemyMovingLeft) {
                    //If it was not moving yet, move it towards left
                    CarConstants.getInstance().enemyMovingLeft = true;
                }
                // Cars 1 and 4 slide toward the side of the road the player is on: toward -x when
                // the player's x is below 0, otherwise toward +x.
                if ((CarConstants.getInstance().enemyMovingLeft) && (enemyDistanceCovered < distanceLimitForEnemyCar)) {
                    car.get(carNumber).transform.trn(-CarConstants.getInstance().enemyCarAngularSpeed * delta, 0, 0);
                    //increment distance covered
                    enemyDistanceCovered = enemyDistanceCovered + (CarConstants.getInstance().enemyCarAngularSpeed * delta);
                    car.get(carNumber).showIndicatorLeft();


                }

            } else {
                //Car move towards right
                if (!CarConstants.getInstance().enemyMovingLeft && !CarConstants.getInstance().enemyMovingRight) {
                    //If it was not moving yet, move it towards right
                    CarConstants.getInstance().enemyMovingRight = true;
                }
                // Mirror of the left case, taken when the player's x is 0 or more.
                if (CarConstants.getInstance().enemyMovingRight && (enemyDistanceCovered < distanceLimitForEnemyCar)) {
                    car.get(carNumber).transform.trn(CarConstants.getInstance().enemyCarAngularSpeed * delta, 0, 0);
                    //increment distance covered
                    enemyDistanceCovered = enemyDistanceCovered + (CarConstants.getInstance().enemyCarAngularSpeed * delta);
                    car.get(carNumber).showIndicatorRight();
                }
            }
        } else if (carNumber == 2) {
            //Check where is the car
            if (car.get(0).getTranslation().x < 0) {

                // Car 2 acts only while the player's x is below 0. It sets the shared left flag,
                // but slides toward +x and shows its right indicator.
                if (!CarConstants.getInstance().enemyMovingRight && !CarConstants.getInstance().enemyMovingLeft) {
                    //If it was not moving yet, mark it as moving
                    CarConstants.getInstance().enemyMovingLeft = true;
                }
                if ((CarConstants.getInstance().enemyMovingLeft) && (enemyDistanceCovered < distanceLimitForEnemyCar)) {
                    car.get(carNumber).transform.trn(CarConstants.getInstance().enemyCarAngularSpeed * delta, 0, 0);
                    //increment distance covered
                    enemyDistanceCovered = enemyDistanceCovered + (CarConstants.getInstance().enemyCarAngularSpeed * delta);
                    car.get(carNumber).showIndicatorRight();

                }

            }
        } else if (carNumber == 3) {
            //Check where is the car
            if (car.get(0).getTranslation().x < 0) {

                // Car 3 also acts only while the player's x is below 0, sliding toward -x with its
                // left indicator.
                if (!CarConstants.getInstance().enemyMovingRight && !CarConstants.getInstance().enemyMovingLeft) {
                    //If it was not moving yet, move it towards left
                    CarConstants.getInstance().enemyMovingLeft = true;
                }
                if ((CarConstants.getInstance().enemyMovingLeft) && (enemyDistanceCovered < distanceLimitForEnemyCar)) {
                    car.get(carNumber).transform.trn(-CarConstants.getInstance().enemyCarAngularSpeed * delta, 0, 0);
                    //increment distance covered
                    enemyDistanceCovered = enemyDistanceCovered + (CarConstants.getInstance().enemyCarAngularSpeed * delta);
                    car.get(carNumber).showIndicatorLeft();
                }

            }
        }
    }

    /**
     * Nudges the camera up and down by a small step, alternately.
     */
    private void vibrateCamera(PerspectiveCamera camera) {
        // Alternating +0.03 and -0.03 gives a net offset of zero over each pair of calls, so the
        // camera height stays within 0.03 of its base.
        camera.translate(0, up ? 0.03f : -0.03f, 0);
        up = !up;
    }

    /**
     * Draws one frame and applies the player's controls. The steps are: update the camera, clear
     * the screen, run the optional shadow pass and the model pass, ramp the tilt angle, then
     * handle the HUD. While there is no crash, the HUD part handles the pedals and sets the speed;
     * after a crash it runs the slowdown and opens the game-over dialog. Finally it draws the
     * speed, timer and great-job texts, runs the close-call count-up on the dialog, and awards
     * close-call coins.
     */
    private void loadLightsAndCamera(float delta) {
        // Must come first, so that the view matrix and the frustum used by isVisible match the
        // camera's position from the last update.
        camera.update();
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT |
                GL20.GL_DEPTH_BUFFER_BIT);

        // Set after the clear, so this colour takes effect from the next frame's glClear.
        Gdx.gl.glClearColor(255, 255, 255, 1);

        Gdx.gl.glCullFace(GL20.GL_FRONT);


        // Renders depth from the shadow light's point of view, following the camera position and
        // direction. Only the instances listed inside this block cast shadows; the roads and sky
        // are left out.
        if (Constants.getInstance().shadowEnabled) {

            shadowLight.begin(camera.position, camera.direction);
            shadowBatch.begin(shadowLight.getCamera());

            shadowBatch.render(car.get(1));
            shadowBatch.render(car.get(2));
            shadowBatch.render(car.get(3));
            shadowBatch.render(car.get(4));
            shadowBatch.render(car.get(5));
            shadowBatch.render(car.get(6));
            shadowBatch.render(car.get(7));
            shadowBatch.render(signBoard);
            shadowBatch.render(tunnel);

            shadowBatch.end();

            shadowLight.end();
        }


        modelBatch.begin(camera);

        // isVisible tests only the instance's origin. Roads skip the test because a road's origin
        // can fall behind the camera while its surface is still in view.
        for(Object obj : instances) {
            ModelInstance model = (ModelInstance) obj;
            if (isVisible(camera, model) || (model instanceof Road))
                modelBatch.render(model, lights);
        }

        modelBatch.end();

        // With no tilt, the else branch runs, so the angle drifts toward -10. At 60 frames per
        // second it moves about 0.17 per frame and takes roughly one second to go from 0 to 10.
        if (Gdx.input.getAccelerometerY() < 0) {
            //turn right
            if (angle < 10) {
                angle = angle + (10 * delta);
            }

        } else
        {
            //turn left
            if (angle > -10) {
                angle = angle - (10 * delta);
            }

        }


        // HUD sprites use the stage camera, with y pointing up. The touch tests below use touch
        // coordinates with y pointing down, which is why the pedal rectangles were flipped in
        // gameStarted.
        sprite.setProjectionMatrix(stage.getCamera().combined);
        sprite.begin();
        if (!collision) {
            coinButton.setText(emptyString + totalCoins);
            // The distance score is shown as score divided by 10 with two decimals; for example, a
            // score of 1235 shows as 123.50.
            fairButton.setText(emptyString + String.format("%.02f", (float) score / 10));
            //Render buttons

            if (Gdx.input.isTouched()) {

                // Brake pedal: speed drops straight to carLinearSpeedFixedForBrake. It sets
                // braking and brakesAppliedEver, and clears firstInstall.
                if (breakBounds.contains(Gdx.input.getX(), Gdx.input.getY())) {
                    CarConstants.getInstance().carLinearSpeed = CarConstants.getInstance().carLinearSpeedFixedForBrake;
                    SoundManager.getInstance().playBrake();
                    braking = true;
                    brakesAppliedEver = true;
                    firstInstall = false;
                    sprite.draw(AssetsManager.breakTexture, Constants.getInstance().originBreakX, Constants.getInstance().originBreakY, Constants.getInstance().breakWidth * 1.5f, Constants.getInstance().breakHeight * 1.5f);
                    sprite.draw(AssetsManager.padleTexture, Constants.getInstance().originPadleX, Constants.getInstance().originPadleY, Constants.getInstance().padleWidth, Constants.getInstance().padleHeight);
                } else if (!accelerating) {
                    sprite.draw(AssetsManager.padleTexture, Constants.getInstance().originPadleX, Constants.getInstance().originPadleY, Constants.getInstance().padleWidth, Constants.getInstance().padleHeight);
                    sprite.draw(AssetsManager.breakTexture, Constants.getInstance().originBreakX, Constants.getInstance().originBreakY, Constants.getInstance().breakWidth, Constants.getInstance().breakHeight);
                }

                // Tested separately from the brake, on the first pointer's position. With one
                // finger only one of the two areas matches, unless the rectangles overlap.
                if (padleBounds.contains(Gdx.input.getX(), Gdx.input.getY())) {

                    if (blur1) {
                        sprite.draw(AssetsManager.getInstance().blur1, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        blur1 = false;
                    } else {
                        sprite.draw(AssetsManager.getInstance().blur2, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                        blur1 = true;
                    }
                    SoundManager.getInstance().playAccelerate();

                    // The speed rises by 25 per second while it is below carLinearSpeedBoost, and
                    // can end up to one frame's step above it. At 60 frames per second each step
                    // is about 0.42.
                    if (CarConstants.getInstance().carLinearSpeed < CarConstants.getInstance().carLinearSpeedBoost) {
                        CarConstants.getInstance().carLinearSpeed = CarConstants.getInstance().carLinearSpeed + (25 * delta);
                    }

                    // accelerating stays set while the accelerator is held. On later frames it
                    // keeps the brake branch above from redrawing the pedals at normal size.
                    accelerating = true;
                    sprite.draw(AssetsManager.padleTexture, Constants.getInstance().originPadleX, Constants.getInstance().originPadleY, Constants.getInstance().padleWidth * 1.5f, Constants.getInstance().padleHeight * 1.5f);
                    sprite.draw(AssetsManager.breakTexture, Constants.getInstance().originBreakX, Constants.getInstance().originBreakY, Constants.getInstance().breakWidth, Constants.getInstance().breakHeight);
                    sprite.draw(AssetsManager.boostTextureRegion, Gdx.graphics.getWidth() * 0.16f,
                            Gdx.graphics.getHeight() * 0.65f, AssetsManager.boostTextureRegion.getRegionWidth() / 2,
                            AssetsManager.boostTextureRegion.getRegionHeight() / 2,
                            Gdx.graphics.getWidth() * 0.2f
                            , Gdx.graphics.getHeight() * 0.1f, Constants.getInstance().getScalingValueBoost(), Constants.getInstance().getScalingValueBoost(), 45);
                } else if (!braking) {
                    sprite.draw(AssetsManager.padleTexture, Constants.getInstance().originPadleX, Constants.getInstance().originPadleY, Constants.getInstance().padleWidth * 1.5f, Constants.getInstance().padleHeight * 1.5f);
                    sprite.draw(AssetsManager.breakTexture, Constants.getInstance().originBreakX, Constants.getInstance().originBreakY, Constants.getInstance().breakWidth, Constants.getInstance().breakHeight);
                    sprite.draw(AssetsManager.breakTexture, Constants.getInstance().originBreakX, Constants.getInstance().originBreakY, Constants.getInstance().breakWidth, Constants.getInstance().breakHeight);
                }


            } else {
                // Runs on any frame with no touch. The speed moves 25 per second back toward
                // carLinearSpeedFixed from either side, and then stays within one frame's step of
                // it.
                SoundManager.getInstance().stopAccelerate();
                if (CarConstants.getInstance().carLinearSpeed > CarConstants.getInstance().carLinearSpeedFixed)
                    CarConstants.getInstance().carLinearSpeed = CarConstants.getInstance().carLinearSpeed - (25 * delta);
                else if (CarConstants.getInstance().carLinearSpeed < CarConstants.getInstance().carLinearSpeedFixed) {
                    CarConstants.getInstance().carLinearSpeed = CarConstants.getInstance().carLinearSpeed + (25 * delta);
                }
                if (!collision) {
                    sprite.draw(AssetsManager.padleTexture, Constants.getInstance().originPadleX, Constants.getInstance().originPadleY, Constants.getInstance().padleWidth, Constants.getInstance().padleHeight);
                    sprite.draw(AssetsManager.breakTexture, Constants.getInstance().originBreakX, Constants.getInstance().originBreakY, Constants.getInstance().breakWidth, Constants.getInstance().breakHeight);
                }
                braking = false;
                accelerating = false;
            }
        } else {

            // Crash slowdown at 500 per second. From a speed of 60 at 60 frames per second, that
            // is about 8.3 per frame, so the car stops in about 8 frames. Once the speed reaches 0
            // or less it is pinned at 0, turning stops, and the game-over dialog is built once.
            if (CarConstants.getInstance().carLinearSpeed > 0) {
                CarConstants.getInstance().carLinearSpeed = CarConstants.getInstance().carLinearSpeed - (500 * delta);
            } else  {
                CarConstants.getInstance().carLinearSpeed = 0;
                CarConstants.getInstance().carAngularSpeed = 0;
                if(!gameOverShown) {
                    // The dialog puts itself on the stage from its own constructor, either
                    // directly or behind the rate-us popup, so the new object does not need to be
                    // kept.
                    new ShowGameOver(emptyString, skin);
                    gameOverShown = true;
                }
            }
            sprite.draw(AssetsManager.crashTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        // Runs in both branches; drawKMPH itself stops updating the texts once there is a crash.
        drawKMPH(delta);
        drawGreatJob(sprite);
        // closeCallShowing is set near the end of the frame in which a close call begins, so the
        // text appears from the next frame. It is skipped during the first 5 seconds of play. The
        // text rises 0.01 of the screen height per frame, so at 60 frames per second it goes from
        // 0.55 to the top edge in about 45 frames.
        if (gameTotalTime > 5 && closeCallShowing && !collision) {
            closeCallShowing = true;
            greatJobLabel.setText(closeCallString);
            greatJobLabel.getStyle().fontColor = Color.RED;
            closeCallPosition = closeCallPosition + (0.01f);
            greatJobLabel.setFontScaleX(scaleX * Constants.getInstance().scaleFactorSmallText);
            greatJobLabel.setFontScaleY(scaleY * Constants.getInstance().scaleFactorSmallText);
            greatJobLabel.setPosition(Gdx.graphics.getWidth() * 0.5f - greatJobLabel.getWidth() * 1.5f, Gdx.graphics.getHeight() * closeCallPosition);
            greatJobLabel.draw(sprite, 1);
        }
        sprite.end();
        sprite.begin();
        stage.draw();
        if (gameOverShown)
        {
            deltaTimeForScoreCounter = deltaTimeForScoreCounter + Gdx.graphics.getDeltaTime();
            // The dialog's close-call line is updated every 0.12 seconds. The count goes up in
            // steps of 3 with a tick sound until it passes closeCallCounter times 10; after that
            // the exact product is shown.
            if (deltaTimeForScoreCounter > 0.12f) {
                deltaTimeForScoreCounter = 0;
                if (close != null) {
                    //Perform the count
                    if (scoreTotal <= (CarConstants.getInstance().closeCallCounter * 10)) {
                        scoreTotal = scoreTotal + 3;
                        close.setText("\n\n # CLOSE CALLS \n " + CarConstants.getInstance().closeCallCounter + " X 10 = " + scoreTotal + emptyString);
                        SoundManager.getInstance().playTick();
                    } else {
                        close.setText("\n\n # CLOSE CALLS \n " + CarConstants.getInstance().closeCallCounter + " X 10 = " + CarConstants.getInstance().closeCallCounter * 10 + emptyString);
                    }
                }
            }
        }
        sprite.end();
        // canAddcoins is a latch. The 10 coins and the sound are given on the first frame of a
        // close call, then blocked until closeCall clears and the latch re-arms in the else
        // branch.
        if (CarConstants.getInstance().closeCall) {


            animator.render(sprite, 1);
            closeCallShowing = true;
            if (Constants.getInstance().canAddcoins) {
                totalCoins = totalCoins + 10;
                SoundManager.getInstance().playScoreup();
            }
            Constants.getInstance().canAddcoins = false;
        } else {
            Constants.getInstance().canAddcoins = true;

        }

    }

    /**
     * Pulses the great-job scale by 0.08 per frame. It rises until it passes 3.3, then falls until
     * it drops below 3.0. Starting from the 1.0 set in gameStarted, it first climbs to about 3.0
     * before the pulse begins. The scale is updated on every frame even when the label is hidden,
     * and the close-call text uses the same values.
     */
    private void drawGreatJob(SpriteBatch sprite) {

        if (scaleX > 3.3f) {
            decrementing = true;
            incrementing = false;
        }

        if (scaleX < 3.0f) {
            decrementing = false;
            incrementing = true;
        }

        if (incrementing) {
            scaleY = scaleY + 0.08f;
            scaleX = scaleY;
        } else {
            scaleY = scaleY - 0.08f;
            scaleX = scaleY;
        }
        // The close-call text shares greatJobLabel, so the great-job text is held back while a
        // close call is showing.
        if (showGreatJob && !closeCallShowing) {
            greatJobLabel.setFontScaleX(scaleX * Constants.getInstance().scaleFactorSmallText);
            greatJobLabel.setFontScaleY(scaleY * Constants.getInstance().scaleFactorSmallText);
            greatJobLabel.setPosition(Gdx.graphics.getWidth() * 0.5f - greatJobLabel.getWidth(),
                    Gdx.graphics.getHeight() * 0.7f);
            greatJobLabel.draw(sprite, 1);
        }

    }

    private void drawCloseCall(SpriteBatch sprite) {
        CarConstants.getInstance().closeCall = false;
        closeCallPosition = 0.55f;
    }

    /**
     * Updates the timer label every frame and the speed label every 0.04 seconds or so, and only
     * while there is no crash. The speed is cut to a whole number.
     */
    private void drawKMPH(float delta) {

        if (!collision) {
            totalTime += Gdx.graphics.getDeltaTime();
            // Builds the text as minutes:seconds:hundredths, padding minutes and seconds to two
            // digits. At 125.37 seconds, minutes are 2, seconds 5 and the fraction 125.37 % 125 =
            // 0.37, which gives "TIME: 02:05:37". Below one second, (int) totalTime is 0; the
            // float remainder by 0 is NaN, which casts to 0, so the last field shows 00.
            scoreButton.setText(timePrefixString + ((int) totalTime / 60 < 10 ? zeroString + (int) totalTime / 60 : String.valueOf((int) totalTime / 60)) + colonString + ((int) totalTime % 60 < 10 ? zeroString + (int) totalTime % 60 : String.valueOf((int) totalTime % 60)) + colonString + String.format("%02d", (int) ((totalTime % (int) totalTime) * 100)));

            timeElapsedForKMPH = timeElapsedForKMPH + delta;
            if (timeElapsedForKMPH > 0.04f) {
                timeElapsedForKMPH = 0;
                kmphButton.setText((int) CarConstants.getInstance().carLinearSpeed + " KMPH");
            }
        }
    }

    /**
     * The stage was created on this same viewport object, so both calls update the one viewport.
     */
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        stage.getViewport().update(width, height);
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
        // The game-over dialog adds the shared font to this skin, and the other screens still use
        // it, so it is taken out before the skin is disposed.
        skin.remove("defaultfont", BitmapFont.class);
        skin.dispose();
        sprite.dispose();
        modelBatch.dispose();
        // The shadow light and its batch exist only when shadows are enabled, so they are disposed
        // under the same condition.
        if (Constants.getInstance().shadowEnabled) {
            shadowBatch.dispose();
            shadowLight.dispose();
        }
        System.gc();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Claims every touch-down event and leaves the other events for other processors. The pedals
     * themselves are read by polling in loadLightsAndCamera.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }


    /**
     * Builds the coin counter at the top right. coinButton is sized to 14 percent of the screen
     * width and 10 percent of its height and shows the coin count; coinButtonImage sits to its
     * left. It reuses textButtonStyle, which createKMPH must have created first. fairButton gets
     * its text set every frame in loadLightsAndCamera.
     */
    void addScoreButtons() {

        TextButton.TextButtonStyle textButtonStyleFair = new TextButton.TextButtonStyle();
        textButtonStyleFair.font = Constants.getInstance().font;
        if (AssetsManager.getInstance().playScreenAtlas == null) {
        }
        Sprite fairupSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().coinCollectorBase);
        SpriteDrawable fairupSpriteDrawable = new SpriteDrawable(fairupSprite);
        textButtonStyleFair.up = fairupSpriteDrawable;

        TextButton.TextButtonStyle textButtonStyleCoin = new TextButton.TextButtonStyle();
        textButtonStyleCoin.font = Constants.getInstance().font;
        Sprite coinupSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().coinCollectorBase);
        textButtonStyleCoin.up = new SpriteDrawable(coinupSprite);
        fairButton = new TextButton("", textButtonStyleFair);
        Sprite fairBg = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().coinCollectorBase);
        SpriteDrawable fairdownSpriteDrawable = new SpriteDrawable(fairBg);
        fairButton.setBackground(fairdownSpriteDrawable);
        fairButton.setPosition(Gdx.graphics.getWidth() - fairButton.getWidth(), Gdx.graphics.getHeight() - fairButton.getHeight());
        fairButton.getLabel().setFontScale(Constants.getInstance().scaleFactor);

        fairButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

            }
        });

        // Anchored to the top-right corner by subtracting its own size from the screen size, after
        // setSize so that the new size is used.
        coinButton = new TextButton("", textButtonStyle);
        coinButton.setSize(Gdx.graphics.getWidth() * 0.14f, Gdx.graphics.getHeight() * 0.10f);
        coinButton.setPosition(Gdx.graphics.getWidth() - coinButton.getWidth(), Gdx.graphics.getHeight() - coinButton.getHeight());
        coinButton.setBackground(new SpriteDrawable(AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().coinCollectorBase)));
        coinButton.getLabel().setFontScale(Constants.getInstance().scaleFactor);
        stage.addActor(coinButton);

        // Placed half its own width to the left of coinButton and offset vertically by half its
        // height from coinButton's top.
        coinButtonImage = new TextButton("", textButtonStyleCoin);
        coinButtonImage.setPosition(Gdx.graphics.getWidth() - coinButton.getWidth() - coinButtonImage.getWidth() / 2, Gdx.graphics.getHeight() - (coinButton.getHeight() - coinButtonImage.getHeight() / 2));
        Sprite fairBg2 = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().coinCollectorBase);
        SpriteDrawable fairdownSpriteDrawable2 = new SpriteDrawable(fairBg2);
        coinButtonImage.setBackground(fairdownSpriteDrawable2);
        coinButtonImage.getLabel().setFontScale(Constants.getInstance().scaleFactor);

        stage.addActor(coinButtonImage);
        coinButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

            }
        });
    }

    private void addRateUsButton() {

        //Create the rate and close buttons in a table
        TextButton.TextButtonStyle textButtonStyleRateUsPopup = new TextButton.TextButtonStyle();
        textButtonStyleRateUsPopup.font = Constants.getInstance().font;
        Sprite rateUpSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().rateuspopupButtonTexture);
        textButtonStyleRateUsPopup.up = new SpriteDrawable(rateUpSprite);
        Sprite rateDownSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().rateuspopupButtonTexture);
        textButtonStyleRateUsPopup.down = new SpriteDrawable(rateDownSprite);

        TextButton.TextButtonStyle textButtonStyleClose = new TextButton.TextButtonStyle();
        textButtonStyleClose.font = Constants.getInstance().font;
        Sprite closeUpSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().crossTexture);
        textButtonStyleClose.up = new SpriteDrawable(closeUpSprite);
        Sprite closeDownSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().crossTexture);
        textButtonStyleClose.down = new SpriteDrawable(closeDownSprite);

        Skin popUpSkin = Constants.getInstance().skin;
        Table popUpTable = new Table(popUpSkin);
        TextButton rate = new TextButton("", textButtonStyleRateUsPopup);
        TextButton close = new TextButton("", textButtonStyleClose);

        close.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
            }
        });

        popUpTable.add(rate);
        popUpTable.row();
        popUpTable.add(close);
        stage.addActor(popUpTable);
    }

    /**
     * Game-over dialog. Its constructor does all the work: it switches music, builds the score
     * labels, adds the play and menu buttons, saves the run's coins, asks for a name if the total
     * reaches the high-score table, and then shows itself, or shows the rate-us popup first every
     * few game overs. It also hands input to the stage.
     */
    public class ShowGameOver extends Dialog {

        public ShowGameOver(String title, Skin skin) {
            super(title, skin);

            padBottom(Gdx.graphics.getHeight() * 0.15f);
            SoundManager.getInstance().stopAllMusic();
            SoundManager.getInstance().playGameMusic();
            //Create distance done, Close call made in meters, bonus , total
            Preferences prefs = Gdx.app.getPreferences(Constants.getInstance().preferencesString);
            BitmapFont bfont = Constants.getInstance().font;
            bfont.getData().setScale(Constants.getInstance().scaleFactor);
            setOrigin(getWidth() / 2, getHeight() / 2);
            setPosition(Gdx.graphics.getWidth() / 2 - getWidth() / 2, Gdx.graphics.getHeight() / 2 - getHeight() / 2);
            Label.LabelStyle labelStyleYellow = new Label.LabelStyle();
            labelStyleYellow.font = bfont;
            labelStyleYellow.fontColor = Color.YELLOW;
            labelStyleYellow.font.getData().setScale(Constants.getInstance().scaleFactor);

            // The total earned comes only from close calls, at 10 points each, so 7 close calls
            // give 70.
            int totalScore = CarConstants.getInstance().closeCallCounter * 10;
            Label distanceScore = new Label(emptyString, labelStyleYellow);
            distanceScore.setText("\n\n\n\n\n\n\nDISTANCE SCORE\n" + score / 10 + emptyString);
            distanceScore.setFontScale(Constants.getInstance().scaleFactorSmallText);
            Label coinScoreLabel = new Label(emptyString, labelStyleYellow);
            coinScoreLabel.setText("# COINS" + "\n " + totalCoins + emptyString);
            coinScoreLabel.setFontScale(Constants.getInstance().scaleFactorSmallText);
            // Assigns the outer screen's close field, so the count-up in loadLightsAndCamera can
            // update this label every 0.12 seconds.
            PlayScreen.this.close = new Label(emptyString, labelStyleYellow);
            PlayScreen.this.close.setFontScale(Constants.getInstance().scaleFactorSmallText);
            Label totalEarned = new Label(emptyString, labelStyleYellow);
            totalEarned.setText("TOTAL EARNED" + "\n" + totalScore + emptyString);
            totalEarned.setFontScale(Constants.getInstance().scaleFactorSmallText);

            Label highscore = new Label(emptyString, labelStyleYellow);
            highscore.setText("HIGH SCORE" + "\n" + prefs.getInteger("p1score") + emptyString);
            highscore.setFontScale(Constants.getInstance().scaleFactorSmallText);
            bfont.getData().setScale(Constants.getInstance().scaleFactor);
            // The shared font is registered in the screen's skin under this name; dispose removes
            // this entry again before disposing the skin.
            getSkin().add("defaultfont", bfont);

            //Load all stuff and add actors here
            Table contentTable = getContentTable();
            // Only the close-call line, the total earned and the high score go into the content
            // table.
            contentTable.row();

            contentTable.row();
            contentTable.add(PlayScreen.this.close);
            contentTable.row();
            contentTable.add(totalEarned);
            contentTable.row();
            contentTable.add(highscore);
            contentTable.row();
            background(new SpriteDrawable(AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().bgpause)));

            //Add Button for continue
            TextButton.TextButtonStyle playtextButtonStyle = new TextButton.TextButtonStyle();
            playtextButtonStyle.up = new SpriteDrawable(AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().playTexture));
            playtextButtonStyle.down = new SpriteDrawable(AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().playTexture));
            playtextButtonStyle.checked = Constants.getInstance().skin.newDrawable("white", Color.BLUE);
            playtextButtonStyle.over = Constants.getInstance().skin.newDrawable("white", Color.LIGHT_GRAY);
            playtextButtonStyle.font = bfont;
            playtextButtonStyle.font.getData().setScale(Constants.getInstance().scaleFactor);
            playtextButtonStyle.font.getData().setScale(Constants.getInstance().scaleFactor);
            playtextButtonStyle.up.setMinWidth(Gdx.graphics.getWidth() * 0.15f);
            playtextButtonStyle.up.setMinHeight(Gdx.graphics.getHeight() * 0.1f);
            playtextButtonStyle.down.setMinWidth(Gdx.graphics.getWidth() * 0.15f);
            playtextButtonStyle.down.setMinHeight(Gdx.graphics.getHeight() * 0.1f);
            // Dialog.button passes the given object to result when the button is clicked, so
            // "play" and "menu" here are the values result compares against.
            button("", "play", playtextButtonStyle);
            getContentTable().row();

            //Add Button for menu
            TextButton.TextButtonStyle menutextButtonStyle = new TextButton.TextButtonStyle();
            menutextButtonStyle.up = new SpriteDrawable(AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().menuTexture));
            menutextButtonStyle.down = new SpriteDrawable(AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().menuTexture));
            menutextButtonStyle.checked = Constants.getInstance().skin.newDrawable("white", Color.BLUE);
            menutextButtonStyle.over = Constants.getInstance().skin.newDrawable("white", Color.LIGHT_GRAY);
            menutextButtonStyle.font = bfont;
            menutextButtonStyle.font.getData().setScale(Constants.getInstance().scaleFactor);
            menutextButtonStyle.font.getData().setScale(Constants.getInstance().scaleFactor);
            menutextButtonStyle.up.setMinWidth(Gdx.graphics.getWidth() * 0.15f);
            menutextButtonStyle.up.setMinHeight(Gdx.graphics.getHeight() * 0.1f);
            menutextButtonStyle.down.setMinWidth(Gdx.graphics.getWidth() * 0.15f);
            menutextButtonStyle.down.setMinHeight(Gdx.graphics.getHeight() * 0.1f);
            button("", "menu", menutextButtonStyle);
            //Save coins for next use
            int coin = prefs.getInteger(Constants.getInstance().preferencesCoinKey);
            prefs.putInteger(Constants.getInstance().preferencesCoinKey, totalCoins + coin);
            prefs.flush();
            total = totalScore;
            // A slot below 5 means the total beats at least the lowest saved score. The text input
            // listener receives the total and that slot index.
            int lastGreaterIndex = checkTotalInTop();
            if (lastGreaterIndex < 5) {
                //Show keyboard and take name
                MyTextInputListener listener = new MyTextInputListener(totalScore, lastGreaterIndex);
                Gdx.input.getTextInput(listener, "Enter Name for High Score", "", "Alex");
            }
            // With a limit of 3, the fourth game over shows the rate-us popup and resets the
            // counter. That popup shows this dialog again when it is closed.
            Constants.getInstance().gameOverCounter++;
            if (Constants.getInstance().gameOverCounter > Constants.getInstance().gameOverCounterLimitForRateUs) {
                Constants.getInstance().gameOverCounter = 0;
                ShowRateUsPopup rateUsPopup = new ShowRateUsPopup(emptyString, Constants.getInstance().skin, this);
                rateUsPopup.show(stage);
            } else {
                show(stage);
            }
            // Moves input to the stage so the dialog buttons can be tapped; the next play screen's
            // gameStarted sets input back to itself.
            Gdx.input.setInputProcessor(stage);
            MyGdxGame.nativeInterface.showOrLoadInterstital();
            SoundManager.getInstance().playCrash();

        }

        /**
         * Walks up from the lowest saved slot while total beats it, treating p1score as the
         * highest. With saved 100, 80, 60, 40, 20, a total of 70 returns 2. Missing keys read as
         * 0, so with no saved scores any total above 0 returns 0, and a total of 0 returns 5.
         */
        private int checkTotalInTop() {

            Preferences prefs = Gdx.app.getPreferences(Constants.getInstance().preferencesString);
            int[] scoreArr = new int[5];
            scoreArr[0] = prefs.getInteger("p1score");
            scoreArr[1] = prefs.getInteger("p2score");
            scoreArr[2] = prefs.getInteger("p3score");
            scoreArr[3] = prefs.getInteger("p4score");
            scoreArr[4] = prefs.getInteger("p5score");

            // Comparisons are strict, so a total equal to a saved score does not beat it; a total
            // equal to p5score returns 5.
            int lastGreaterIndex = 5;
            if (total > scoreArr[4]) {
                lastGreaterIndex = 4;
                if (total > scoreArr[3]) {
                    lastGreaterIndex = 3;
                    if (total > scoreArr[2]) {
                        lastGreaterIndex = 2;
                        if (total > scoreArr[1]) {
                            lastGreaterIndex = 1;
                            if (total > scoreArr[0]) {
                                lastGreaterIndex = 0;
                            }
                        }
                    }
                }
            }
            return lastGreaterIndex;
        }

        /**
         * Handles the dialog buttons. Both "menu" and "play" reset the static run state (crash
         * flag, coins, score, total, road index) and the close-call counter, because these statics
         * would otherwise carry into the next PlayScreen. The two branches then load the menu or
         * play screen and call startAnyTranslation.
         */
        @Override
        protected void result(Object object) {

            SoundManager.getInstance().playButtonClicked();
            // A null result is passed straight to the Dialog base class.
            if (object == null) {
                super.result(object);
            } else if (object.toString().equals("menu")) {
                // The resets after loadScreen still take effect, because they only write static
                // fields and this instance's count-up value.
                collision = false;
                CarConstants.getInstance().closeCallCounter = 0;
                ScreenManager.getInstance().loadScreen(ScreenManager.MENU_SCREEN);
                CarConstants.getInstance().startAnyTranslation();
                collision = false;
                totalCoins = 0;
                score = 0;
                total = 0;
                roadToMove = 0;
                total = 0;
                scoreTotal = 0;
            } else if (object.toString().equals("empty")) {

            } else if (object.toString().equals("play")) {
                collision = false;
                totalCoins = 0;
                score = 0;
                total = 0;
                roadToMove = 0;
                scoreTotal = 0;
                CarConstants.getInstance().closeCallCounter = 0;
                ScreenManager.getInstance().loadScreen(ScreenManager.PLAY_SCREEN);
                CarConstants.getInstance().startAnyTranslation();
            }

        }

        /**
         * The dialog is half the screen wide and the full screen high; padBottom in the
         * constructor reserves 15 percent of that height at the bottom.
         */
        @Override
        public float getPrefWidth() {
            //Dialog popup width
            return Gdx.graphics.getWidth() * 0.5f;
        }

        @Override
        public float getPrefHeight() {
            //Dialog popup height
            return Gdx.graphics.getHeight();
        }
    }

    /**
     * Copies the instance's translation into the shared position vector to avoid allocating, then
     * tests that single point against the camera frustum. A model whose origin lies outside the
     * view is skipped even if part of its mesh is visible.
     */
    private boolean isVisible(PerspectiveCamera cam, ModelInstance instance) {

        instance.transform.getTranslation(position);
        return cam.frustum.pointInFrustum(position);
    }

    public void gameStarted() {

        if (!loaded) {

            loaded = true;
            // instances and the stage must exist before setupEnvironment, which fills the first
            // and adds labels to the second. This stage, skin and batch replace the loading ones
            // made in show, which are disposed first.
            instances = new Array<>();
            viewport = new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

            SoundManager.getInstance().stopGameMusic();
            SoundManager.getInstance().playGameMusic();
            stage.dispose();
            skin.dispose();
            stage = new Stage(viewport);
            skin = new Skin(Gdx.files.internal("skins/uiskin.json"));
            assetsLoaded = true;
            AssetsManager.getInstance().loadPlayScreenAtlases();
            AssetsManager.getInstance().applyTextures();
            AssetsManager.getInstance().loadPlayScreenAssets();

            //Create player car object and load in array
            setupEnvironment();
            modelBatch = new ModelBatch();
            sprite.dispose();
            sprite = new SpriteBatch();

            // The field of view is 70 degrees, with the camera behind and above the player looking
            // forward and down. Models farther away than the far plane of 170 units are clipped.
            camera = new PerspectiveCamera(70, viewport.getScreenWidth(), viewport.getScreenHeight());
            camera.position.set(0, 4f, 6f);
            camera.lookAt(0, 0f, -15.3f);
            camera.near = 0.5f;
            camera.far = 170.0f;

            camController = new CameraInputController(camera);

            lights = new Environment();
            lights.set(new ColorAttribute(ColorAttribute.AmbientLight, 127.5f, 127.5f, 127.5f, 1f));
            //Directional light
            DirectionalLight light = new DirectionalLight().set(127.5f, 127.5f, 127.5f, 35f, -45f, 55f);
            lights.add(light);

            if (Constants.getInstance().shadowEnabled) {
                //Directional shadow light
                shadowLight = new DirectionalShadowLight(1024, 1024, 120f, 120f, 10f, 750f);
                shadowLight.set(1f, 1f, 1f, 80.0f, -75.0f, -165.0f);
                lights.add(shadowLight);
                lights.shadowMap = shadowLight;
                shadowBatch = new ModelBatch(new DepthShaderProvider());
            }
            // Takes input back from any stage a previous dialog had set.
            Gdx.input.setInputProcessor(this);
            this.font = Constants.getInstance().font;
            font.getData().setScale(Constants.getInstance().scaleFactor);
            font.setColor(Color.RED);
            addScoreButtons();

            collider = new Collider();
            // Flips the drawn y into touch coordinates. On a screen 1080 high, with originPadleY
            // at 50 and padleHeight at 200, the hit area spans touch y from 830 to 1030.
            padleBounds = new Rectangle(Constants.getInstance().originPadleX, Gdx.graphics.getHeight() - Constants.getInstance().originPadleY - Constants.getInstance().padleHeight, Constants.getInstance().padleWidth, Constants.getInstance().padleHeight);
            breakBounds = new Rectangle(Constants.getInstance().originBreakX, Gdx.graphics.getHeight() - Constants.getInstance().originBreakY - Constants.getInstance().breakHeight, Constants.getInstance().breakWidth, Constants.getInstance().breakHeight);
            // Caps each AI sideways slide at a quarter of the road width.
            distanceLimitForEnemyCar = BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 4;

            // Applies the per-vehicle config for the selected car number from CarConstants before
            // the first frame of play.
            CarConstants.getInstance().applyTruckConfig(CarConstants.getInstance().carNumberToUse);
            AssetsManager.labelStyleGreen.font.getData().setScale(Constants.getInstance().scaleFactor * 3);
            AssetsManager.labelStyleGreen.fontColor = Color.RED;
            // This label is drawn by hand in drawGreatJob and in the close-call step, not added to
            // the stage.
            greatJobLabel = new Label(Constants.getInstance().greatJob[0], AssetsManager.labelStyleGreen);
            greatJobLabel.addAction(Actions.forever(Actions.alpha(0, 0.2f)));
            scaleX = 1.0f;
            scaleY = 1.0f;

            MyGdxGame.nativeInterface.LoadInterstitial();
            animator = new Animator();
        }
    }

    /**
     * Popup shown before the game-over dialog every few game overs. It has a large rate button,
     * half the screen wide and a third of its height, and a close button under it. Either button
     * opens the stored game-over dialog and removes the popup.
     */
    private class ShowRateUsPopup extends Dialog {

        ShowGameOver gameOver;

        public ShowRateUsPopup(String title, Skin skin, ShowGameOver showGameOver) {
            super(title, skin);
            gameOver = showGameOver;
            TextButton.TextButtonStyle textButtonStyleRateUsPopup = new TextButton.TextButtonStyle();
            textButtonStyleRateUsPopup.font = Constants.getInstance().font;
            Sprite rateUpSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().rateuspopupButtonTexture);
            textButtonStyleRateUsPopup.up = new SpriteDrawable(rateUpSprite);
            Sprite rateDownSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().rateuspopupButtonTexture);
            textButtonStyleRateUsPopup.down = new SpriteDrawable(rateDownSprite);
            textButtonStyleRateUsPopup.font.getData().setScale(Constants.getInstance().scaleFactor);
            TextButton.TextButtonStyle textButtonStyleClose = new TextButton.TextButtonStyle();
            textButtonStyleClose.font = Constants.getInstance().font;
            Sprite closeUpSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().crossTexture);
            textButtonStyleClose.up = new SpriteDrawable(closeUpSprite);
            Sprite closeDownSprite = AssetsManager.getInstance().playScreenAtlas.createSprite(Constants.getInstance().crossTexture);
            textButtonStyleClose.down = new SpriteDrawable(closeDownSprite);
            textButtonStyleRateUsPopup.up.setMinWidth(Gdx.graphics.getWidth() / 2);
            textButtonStyleRateUsPopup.up.setMinHeight(Gdx.graphics.getHeight() / 3);
            textButtonStyleRateUsPopup.down.setMinWidth(Gdx.graphics.getWidth() / 2);
            textButtonStyleRateUsPopup.down.setMinHeight(Gdx.graphics.getHeight() / 3);
            row();
            button("", "rate", textButtonStyleRateUsPopup);
            row();
            button("", "close", textButtonStyleClose);

        }

        /**
         * Every result opens the game-over dialog on the stage. The "rate" result first opens the
         * store address held in Constants.
         */
        @Override
        protected void result(Object object) {

            SoundManager.getInstance().playButtonClicked();
            if (object.toString().equals("rate")) {
                //Load url for open link
                Gdx.net.openURI(Constants.getInstance().rateUSURL);
            }
            //Let the dialog close and show game over
            gameOver.show(stage);
            // Removes the popup from the stage, so that only the game-over dialog remains.
            remove();
            super.result(object);
        }
    }

}
