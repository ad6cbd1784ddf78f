package Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

/**
 * Class to hold studio config constants like Texture Name, Model Names, Font size, font etc.
 * It also provides access to some of the functions which get a type of random value within a
 * defined range of parameters. This class is a singleton pattern because all of the screens need to use some or the other
 * functions in this class.
 */
public class Constants {

    // Assets multi atlases index value
    public static String bikerAtlasString = "menuScreen/biker.pack";
    public static String menuAtlasString = "menuScreen/menuScreen.pack";
    public static String playAtlasString = "playScreen/UI/playScreen/playScreen.pack";
    public static String colorsAtlasString = "playScreen/UI/colors/colors.pack";
    public static String spritesAtlasString = "playScreen/UI/sprites/sprites.pack";
    /**
     * Must stay below the static atlas paths. This initializer runs the constructor, which reads
     * them, and static fields are set in source order. Instance fields read Gdx and load files, so
     * the first getInstance call must come after the libGDX application has started.
     */
    private static Constants ourInstance = new Constants();
    public int prefCoins;
    public boolean isHighEnd = true, shadowEnabled = false;
    public boolean canAddcoins = false;
    public String[] tip1 = new String[4], greatJob = new String[4];
    /**
     * Zero until setScaleFactor runs in the constructor.
     */
    public float scaleFactor = 0, scaleFactorSmallText = 0, scaleFactorScroller = 0;
    public String rateUSURL = "https://play.google.com/store/apps/details?id=com.example.app";
    public int gameOverCounter = 1, gameOverCounterLimitForRateUs = 3;
    public String preferencesString = "cityMoto", preferencesCoinKey = "coins";
    /**
     * One shared generator backs all the random helpers below.
     */
    public Random random = new Random();
    public Vector3 carTranslation = new Vector3();
    // Cars Models
    public String roadModel = "playScreen/city/road.g3db",
            enemyCarModel1 = "playScreen/car/enemyCar1.g3db",
            enemyCarModel2 = "playScreen/car/enemyCar2.g3db",
            enemyCarModel3 = "playScreen/car/enemyCar3.g3db",
            enemyCarModel4 = "playScreen/car/enemyCar4.g3db",
            coinModel = "beach/coin/coin.obj",
            boardModel = "playScreen/city/board.g3db",
            carModel = "playScreen/car/car.g3db",
            skyModel = "playScreen/city/sky.g3db",
            signBoardModel = "playScreen/city/signBoard.g3db",
            tunnelModel = "playScreen/city/tunnel.g3db";
    // Texture region names
    public String spriteBar="bar", background="background", exitButtonTexture = "exit", playButtonTexture = "play"
            , coinButtonTexture = "getcoin", scoreButtonTexture="score", soundOnButtonTexture="sound-on", soundOffButtonTexture="sound-off"
            ,coinCollectorBase="coin-collector-base", dollarCollectorBase = "dollar-collector-base"
            ,coinBackground="coinbg", truckSelectionBG="truckSelectionbg",truckSelectionCell="truckCell", mysteryLock="mysteryLock"
            ,greenButton="greenButton", greenButtonPressed="greenButtonPressed", rateusButtonTexture="rateus"
            ,rateuspopupButtonTexture="rateuspopup",crossTexture ="cross", arrowTexture = "arrow"
    ,wheelTexture = "wheel"
    ,skyTexture = "sky"
    ,menuTexture="menu"
    ,playTexture="play_btn"
    ,scrollerPlayTexture="scrollerPlay"
    ,rewardedButtonTexture="getcoin"
    ,rewardedBgTexture="watchVideo"
    ,boostTexture="Boost"
    ,blur1Texture="1"
    ,blur2Texture="2"
    ,backButtonTexture="back"
    ,coinTexture="coin"
    ,padleTexture="padle"
    ,breakTexture= "break"
     ,crashScreen="crash"
    ,scrollClose="cross"
    ,bgpause="bgpause";
    public String[] car1Texture = new String[10],biker1Texture=new String[10];
    // Global Static Assets Index
    public Array<String> textureArrayMenuScreen = new Array<>(),
                         textureArrayPlayScreen = new Array<>(),
                         modelArrayPlayScreen = new Array<>();

    // Fonts & Skin
    public BitmapFont font = new BitmapFont(Gdx.files.internal("data/litho.fnt"), Gdx.files.internal("data/litho.png"), false);
    public Skin skin = new Skin(Gdx.files.internal("skins/uiskin.json"));
    Stage stage = new Stage();

    /*Brake and pedal button sizes and positions*/
    public float breakWidth = Gdx.graphics.getWidth()*0.20f,breakHeight=Gdx.graphics.getHeight()*0.15f,originBreakX = Gdx.graphics.getWidth()*0.1f, originBreakY=Gdx.graphics.getHeight()*0.20f,
            padleWidth = Gdx.graphics.getWidth()*0.20f,padleHeight=Gdx.graphics.getHeight()*0.15f,originPadleX=Gdx.graphics.getWidth()-(Gdx.graphics.getWidth()*0.30f), originPadleY=Gdx.graphics.getHeight()*0.20f;

    // Variables for effects
    private float scalingValue = 1.0f;
    public boolean increasing = true,decreasing = false;
    private float boostScalingValue = 1.0f;
    public boolean boostIncreasing = true,boostDecreasing = false;

    /**
     * Constructor.
     */
    private Constants() {

        // Set Text for Tips
        tip1[0] = "Press boost to enjoy speed more than normal speed.";
        tip1[1] = "Drive Safe. Have Fun.";
        tip1[2] = "Use brakes to slow down";
        // Built once here, so later changes to truckRunMission do not reach this text. Reading it
        // also creates CarConstants first.
        tip1[3] = "Mission : Run truck without using\n brakes for "+CarConstants.getInstance().truckRunMission+" seconds";

        greatJob[0] = "Perfect !!";
        greatJob[1] = "Amazing !!";
        greatJob[2] = "Nice Driving !!";
        greatJob[3] = "Awesome !!";

        // Must run before the font is scaled, since scaleFactor starts at 0.
        setScaleFactor();
        font.getData().setScale(scaleFactor);

        // Add to the Global Assets Loader Indexer
        textureArrayMenuScreen.add(bikerAtlasString);
        textureArrayPlayScreen.add(colorsAtlasString);
        textureArrayPlayScreen.add(playAtlasString);
        textureArrayMenuScreen.add(menuAtlasString);
        modelArrayPlayScreen.add(roadModel);
        modelArrayPlayScreen.add(enemyCarModel1);
        modelArrayPlayScreen.add(enemyCarModel2);
        modelArrayPlayScreen.add(enemyCarModel3);
        modelArrayPlayScreen.add(enemyCarModel4);
        modelArrayPlayScreen.add(carModel);
        modelArrayPlayScreen.add(skyModel);
        modelArrayPlayScreen.add(signBoardModel);
        modelArrayPlayScreen.add(tunnelModel);
    }

    /**
     * Returns self instance.
     * @return self instance
     */
    public static Constants getInstance(){
        return ourInstance;
    }

    /**
     * Sets the scaling factor of the fonts.
     */
    private void setScaleFactor() {
        final float VIRTUAL_WIDTH = 2732f, VIRTUAL_SCALE = 3;
        final float VIRTUAL_SCALE_SMALL_TEXT = 1.5f;
        final float VIRTUAL_SCALE_SCROLLER = 2f;
        // Scales against a 2732-pixel reference width: a 1366-wide screen gives 1.5, 0.75 and 1.0.
        // Screen size is read once here, as are the brake and pedal sizes above, so a later resize
        // changes none of them.
        scaleFactor = (Gdx.graphics.getWidth() * VIRTUAL_SCALE) / VIRTUAL_WIDTH;
        scaleFactorSmallText = (Gdx.graphics.getWidth() * VIRTUAL_SCALE_SMALL_TEXT) / VIRTUAL_WIDTH;
        scaleFactorScroller = (Gdx.graphics.getWidth() * VIRTUAL_SCALE_SCROLLER) / VIRTUAL_WIDTH;
    }

    /**
     * function to get a number in a given range
     * @param min lower range of the incoming rng
     * @param max upper range of the incoming rng
     * @return a random number within the defined range
     */
    public int getRandomNumberInRange(float min, float max) {
        // The bounds are truncated to whole numbers first. Both ends are inclusive: min 2, max 5
        // gives nextInt(4) + 2, so 2 to 5. Equal bounds return min. If max is below min, nextInt
        // throws, and a span of Integer.MAX_VALUE or more overflows the bound.
        return random.nextInt(((int) max - (int) min) + 1) + (int) min;
    }

    /**
     * function to get a float value within a defined range
     * @param min incoming min value- lower range of rng
     * @param max incoming max value- upper range of rng
     * @return a float value within a given range
     */
    public float getRandomFloatInRange( float min, float max){
        // nextFloat is in [0, 1), so results run from min up to but excluding max. Swapped bounds
        // give (max, min] instead.
        return ((random.nextFloat() * (max-min)) + min);
    }

    /**
     * function to get a random boolean with 50% probability of getting a TRUE or FALSE value
     * @return returns a TRUE or FALSE
     */
    public Boolean getRandomBoolean(){
        return random.nextBoolean();
    }

    /**
     * function which implements a bounce and retract scaling value between 1 and 1.9.
     * @return a changing float value within a certain range as a base value for scaling
     */
    public float getScalingValue(){
        // The turn is checked before stepping, so the value overshoots to about 1.91 and dips to
        // about 0.99 before reversing. At 0.01 per call a full cycle takes about 184 calls, so
        // speed follows the call rate.
        if(scalingValue>1.9f){
            decreasing = true;
            increasing= false;
        }
        if(scalingValue<1f){
            decreasing = false;
            increasing= true;
        }
        if(increasing){
            scalingValue= scalingValue+0.01f;
        }
        if(decreasing){
            scalingValue= scalingValue-0.01f;
        }
        return scalingValue;
    }

    /**
     * function which implements a bounce and retract
     * for boost on the screen.
     * @return a changing float value within a certain range as a base value for scaling
     */
    public float getScalingValueBoost(){
        // Same scheme as getScalingValue with its own state and a top of 1.4, so the two effects
        // never influence each other.
        if(boostScalingValue>1.4f){
            boostDecreasing = true;
            boostIncreasing= false;
        }
        if(boostScalingValue<1f){
            boostDecreasing = false;
            boostIncreasing= true;
        }
        if(boostIncreasing){
            boostScalingValue= boostScalingValue+0.01f;
        }
        if(boostDecreasing){
            boostScalingValue= boostScalingValue-0.01f;
        }
        return boostScalingValue;
    }
}
