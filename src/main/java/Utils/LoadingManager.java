package Utils;

import Managers.AssetsManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Class that is responsible to show Custom Loader
 */
public class LoadingManager {

    /**
     * Eager creation here also creates Constants, so loading this class needs the libGDX
     * application to be running.
     */
    private static LoadingManager ourInstance = new LoadingManager();

    // Variables for local stuff
    private float deltaT = 0;

    // For Text Loading Purpose
    private BitmapFont loadingFont;
    private GlyphLayout loadingGlyph;

    /**
     * Class private constructor for singleton behavior
     */
    private LoadingManager() {
        // Use Global Font Style
        loadingFont = Constants.getInstance().font;
        // Create New Glyph Layout
        loadingGlyph = new GlyphLayout();
        loadingGlyph.setText(loadingFont, "Loading  ");

    }

    public static LoadingManager getInstance(){
        return ourInstance;
    }

    /**
     * Function which helps us to render Loading Screen using the current rendering context.
     * @param delta Game Render Delta Time
     * @param batch Main Game Screen Batch Context.
     * @param stage Current screen stage
     */
    public void renderLoading(float delta, SpriteBatch batch,Stage stage){

        // Check Whether Assets all loaded or not
        if (AssetsManager.getInstance().assets.getProgress() < 1f) {
            // Show Loading Screen
            Gdx.gl.glViewport(0,0,Gdx.graphics.getBackBufferWidth(),Gdx.graphics.getBackBufferHeight());
            // Clear Color
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            Gdx.gl.glClearColor(0,0,0,1);

            // Start Rendering
            batch.begin();
            // Only reached while progress is below 1; afterwards this method neither clears nor
            // draws. deltaT counts seconds and wraps after passing 4. At exactly 1, 2 or 3 seconds
            // no dotted variant is drawn.
            deltaT += delta;

            // Progress is truncated to a whole percent: 0.456 shows as 45.
            loadingGlyph.setText(loadingFont, "Loading     "+(int)(AssetsManager.getInstance().assets.getProgress()*100));
            // This font is the shared one from Constants, so scale and colour are set again every
            // frame.
            loadingFont.getData().setScale(Constants.getInstance().scaleFactor);
            loadingFont.setColor(Color.WHITE);
            // Centres the measured text horizontally at 48% of the screen height.
            loadingFont.draw(batch, loadingGlyph, -(loadingGlyph.width/2)+Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()*0.48f );

            if(deltaT>1 && deltaT<2){
                loadingFont.draw(batch, "Loading.    ", -(loadingGlyph.width/2)+Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()*0.48f );
            }

            if(deltaT>2 && deltaT<3){
                loadingFont.draw(batch, "Loading...  ", -(loadingGlyph.width/2)+Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()*0.48f );
            }

            if(deltaT>3 && deltaT<4){
                loadingFont.draw(batch, "Loading.... ", -(loadingGlyph.width/2)+Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()*0.48f );
            }


            if(deltaT>4){
                deltaT = 0;
            }
            batch.end();

        }
    }
}
