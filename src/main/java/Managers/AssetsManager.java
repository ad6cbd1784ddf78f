/*
 * Loads and hands out the game's shared graphics (texture atlases, 3D models and label styles)
 * through the instance returned by getInstance, which keeps a second AssetsManager in its assets
 * field as the actual loader. loadMenuScreenAssets must run first, because it creates that inner
 * manager, loads the menu atlases synchronously and builds the menu sprites and fonts.
 * loadPlayScreenAssets and loadModelAssets only queue play-screen atlases and models. Once loading
 * finishes, loadPlayScreenAtlases and applyTextures turn them into sprites and model instances,
 * mostly held in static fields that other classes read directly. The dispose methods release each
 * screen's atlases and unload their paths.
 */
package Managers;

import Models.Board;
import Models.Car;
import Models.Coin;
import Models.Road;
import Models.SignBoard;
import Models.Sky;
import Models.TunnelModel;

import Utils.Constants;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class AssetsManager extends AssetManager {

    /**
     * Inner manager that holds every asset. It stays null until loadMenuScreenAssets runs, so
     * every other load, get and dispose method needs that call first.
     */
    public AssetManager assets;
    /**
     * Standard alpha blending (source alpha, one minus source alpha) at full opacity, set on the
     * board's first node part so its alpha is blended with the scene.
     */
    public static BlendingAttribute attribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1f);
    /**
     * Built without a value, so it holds 0, which libGDX reads as face culling off; the board and
     * coin parts therefore draw both sides of their faces.
     */
    public static IntAttribute cullFace = new IntAttribute(IntAttribute.CullFace);

    public static Board boardModel;
    public static Sky skyModel;
    public static Road roadModel;
    public static Car carModel, enemyCar1, enemyCar2, enemyCar3, enemyCar4;
    public static SignBoard signBoardModel;
    public static TunnelModel tunnelModel;
    public static Coin coinModel;

    public static Label.LabelStyle labelStyleGreen;
    public static Label.LabelStyle labelStyleRed;
    public static Label.LabelStyle labelStyleWhite;
    public static Label.LabelStyle labelStyleYellow;

    public static Sprite crashTexture;
    public static Sprite arrowTexture;
    public static Sprite padleTexture;
    /**
     * Static, yet every constructor call reallocates it to four empty slots, including the call
     * for the inner manager made in loadMenuScreenAssets. loadPlayScreenAtlases fills slots 0 to
     * 3.
     */
    public static Sprite[] car1Texture;
    public static Sprite breakTexture;
    public static Sprite blur1;
    public static Sprite blur2;

    public static SpriteDrawable mysteryLock;
    public static SpriteDrawable truckSelectionBG;

    public static TextureRegion boostTextureRegion;

    public TextureAtlas playScreenAtlas;
    public TextureAtlas menuScreenAtlas;
    public TextureAtlas bikerAtlas;
    public TextureAtlas spritesAtlas;
    public TextureAtlas colorsAtlas;

    public Sprite background;
    public Sprite textureBar;
    public Sprite[] bikes;

    /**
     * Created eagerly when the class loads, so Constants must already be usable for the bfont
     * field below.
     */
    private static AssetsManager ourInstance = new AssetsManager();

    BitmapFont bfont = Constants.getInstance().font;

    public static AssetsManager getInstance() {
        return ourInstance;
    }

    private AssetsManager() {
        bikes = new Sprite[4];
        car1Texture = new Sprite[4];
    }

    /**
     * Every style points at the same BitmapFont, so the styles differ only in fontColor, and each
     * setScale call rescales that one font for all of them.
     */
    private void prepareFontAndLabels() {
        bfont.getData().setScale(Constants.getInstance().scaleFactor);
        labelStyleGreen = new Label.LabelStyle();
        labelStyleGreen.font = bfont;
        labelStyleGreen.fontColor = Color.GREEN;
        labelStyleGreen.font.getData().setScale(Constants.getInstance().scaleFactor);

        labelStyleWhite = new Label.LabelStyle();
        labelStyleWhite.font = bfont;
        labelStyleWhite.fontColor = Color.WHITE;
        labelStyleWhite.font.getData().setScale(Constants.getInstance().scaleFactor);

        labelStyleRed = new Label.LabelStyle();
        labelStyleRed.font = bfont;
        labelStyleRed.fontColor = Color.RED;
        labelStyleRed.font.getData().setScale(Constants.getInstance().scaleFactor);

        labelStyleYellow = new Label.LabelStyle();
        labelStyleYellow.font = bfont;
        labelStyleYellow.fontColor = Color.YELLOW;
        labelStyleYellow.font.getData().setScale(Constants.getInstance().scaleFactor);
    }


    public void loadMenuScreenAssets() {
        if (assets == null)
            assets = new AssetsManager();
        for (int i = 0; i < Constants.getInstance().textureArrayMenuScreen.size; i++)
            assets.load(Constants.getInstance().textureArrayMenuScreen.get(i),TextureAtlas.class);
        // Blocks until every queued menu atlas is loaded, which loadMenuScreenAtlases relies on
        // when it fetches them right after.
        assets.finishLoading();
        loadMenuScreenAtlases();
        prepareFontAndLabels();
    }

    /**
     * Only queues the atlases. They become usable once the inner manager finishes loading, for
     * example through finishLoading in the Car copy constructor, and they must be ready before
     * loadPlayScreenAtlases.
     */
    public void loadPlayScreenAssets() {
        for (int i = 0; i < Constants.getInstance().textureArrayPlayScreen.size; i++)
            assets.load(Constants.getInstance().textureArrayPlayScreen.get(i),TextureAtlas.class);
    }

    /**
     * Needs all model paths and the coin texture already loaded. Each loaded path is compared with
     * every named model path in Constants and wrapped in the matching type, so a path equal to two
     * names fills both fields, and a name with no match leaves its field unset.
     */
    public void applyTextures() {
        for (int i = 0; i < Constants.getInstance().modelArrayPlayScreen.size; i++) {
            Model model = assets.get(Constants.getInstance().modelArrayPlayScreen.get(i));
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().roadModel)) {
                roadModel = new Road(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().boardModel)) {
                boardModel = new Board(model);
                // Only the first part of the first node gets the blending and culling settings;
                // other parts keep their loaded material.
                NodePart blockPart = boardModel.nodes.get(0).parts.get(0);
                blockPart.material.set(attribute);
                blockPart.material.set(cullFace);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().skyModel)) {
                skyModel = new Sky(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().signBoardModel)) {
                signBoardModel = new SignBoard(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().tunnelModel)) {
                tunnelModel = new TunnelModel(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().carModel)) {
                carModel = new Car(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().enemyCarModel1)) {
                enemyCar1 = new Car(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().enemyCarModel2)) {
                enemyCar2 = new Car(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().enemyCarModel3)) {
                enemyCar3 = new Car(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().enemyCarModel4)) {
                enemyCar4 = new Car(model);
            }
            if (Constants.getInstance().modelArrayPlayScreen.get(i).equals(Constants.getInstance().coinModel)) {
                coinModel = new Coin(model);
                Texture coinTexture = assets.get(Constants.getInstance().coinTexture);
                // Repeat wrapping makes texture coordinates outside 0 to 1 tile the coin texture
                // instead of clamping it.
                coinTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                // Changes the loaded Model's node parts, not coinModel: the first part of each
                // node gets the coin texture as diffuse and culling off.
                for (int x = 0; x < model.nodes.size; x++) {
                    NodePart coinblockPart = model.nodes.get(x).parts.get(0);
                    coinblockPart.material.set(TextureAttribute.createDiffuse(coinTexture));
                    coinblockPart.material.set(cullFace);
                }

            }
        }
    }

    public Model getModel(String modelName) {
        return assets.get(modelName);
    }

    /**
     * Needs the atlases loaded by loadMenuScreenAssets. Bike sprites come from regions named "1"
     * to "4", one for each slot of the four-long bikes array.
     */
    private void loadMenuScreenAtlases() {
        bikerAtlas = assets.get(Constants.getInstance().bikerAtlasString);
        menuScreenAtlas = assets.get(Constants.getInstance().menuAtlasString);
        background = menuScreenAtlas.createSprite(Constants.getInstance().background);
        textureBar = menuScreenAtlas.createSprite(Constants.getInstance().spriteBar);
        mysteryLock = new SpriteDrawable (menuScreenAtlas.createSprite(Constants.getInstance().mysteryLock));
        truckSelectionBG = new SpriteDrawable (menuScreenAtlas.createSprite(Constants.getInstance().truckSelectionBG));
        for (int i = 0; i < bikes.length; i++) {
            bikes[i] = bikerAtlas.createSprite("" + (i + 1));
        }
    }

    /**
     * Call after the play-screen atlases finish loading. Regions "car1" to "car4" of the colours
     * atlas fill car1Texture at indexes 0 to 3, which Car.applyBikerTexture later indexes with the
     * chosen car number.
     */
    public void loadPlayScreenAtlases() {
        colorsAtlas = assets.get(Constants.getInstance().colorsAtlasString);
        playScreenAtlas = assets.get(Constants.getInstance().playAtlasString);
        boostTextureRegion = playScreenAtlas.findRegion(Constants.getInstance().boostTexture);
        arrowTexture = playScreenAtlas.createSprite(Constants.getInstance().arrowTexture);
        crashTexture = playScreenAtlas.createSprite(Constants.getInstance().crashScreen);
        padleTexture = playScreenAtlas.createSprite(Constants.getInstance().padleTexture);
        breakTexture = playScreenAtlas.createSprite(Constants.getInstance().breakTexture);
        blur1 = playScreenAtlas.createSprite(Constants.getInstance().blur1Texture);
        blur2 = playScreenAtlas.createSprite(Constants.getInstance().blur2Texture);
        for (int i = 0; i < car1Texture.length; i++) {
            car1Texture[i] = colorsAtlas.createSprite("car" + (i + 1));
        }
    }

    /**
     * Needs the menu atlases fetched first; the isLoaded checks skip unloading a path the manager
     * no longer holds.
     */
    public void disposeMenuScreen(){
        bikerAtlas.dispose();
        menuScreenAtlas.dispose();
        if(assets.isLoaded(Constants.getInstance().bikerAtlasString))
            assets.unload(Constants.getInstance ().bikerAtlasString);
        if(assets.isLoaded(Constants.getInstance().menuAtlasString))
            assets.unload(Constants.getInstance().menuAtlasString);
    }

    public void disposePlayScreen(){
        // Skips everything when loadPlayScreenAtlases has not run yet. No step loads spritesAtlas,
        // so it is disposed only when set.
        if(colorsAtlas != null) {
            colorsAtlas.dispose();
            playScreenAtlas.dispose();
            if(spritesAtlas != null)
                spritesAtlas.dispose();
            if(assets.isLoaded(Constants.getInstance().colorsAtlasString))
                assets.unload(Constants.getInstance ().colorsAtlasString);
            if(assets.isLoaded(Constants.getInstance().playAtlasString))
                assets.unload(Constants.getInstance().playAtlasString);

        }
    }

    /**
     * Only queues each play-screen model path as a Model; applyTextures can read them once loading
     * has finished.
     */
    public void loadModelAssets(){
        for (int i = 0; i < Constants.getInstance().modelArrayPlayScreen.size; i++) {
            assets.load(Constants.getInstance().modelArrayPlayScreen.get(i), Model.class);
        }
    }

    /**
     * Unloads every model path without an isLoaded check, so call it only after loadModelAssets.
     */
    public void disposeModelAssets(){
        for (int i = 0; i < Constants.getInstance().modelArrayPlayScreen.size; i++) {
            assets.unload(Constants.getInstance().modelArrayPlayScreen.get(i));
        }
    }


}
