/*
 * Loads seven sprite sheets, cuts each into a 4x4 grid of frames and wraps each grid in a looping
 * animation with 0.05 seconds per frame. The constructor must finish before render is called,
 * since render reads the animations and the batch it creates. Each render call adds the frame time
 * to one shared clock, picks a frame from the requested animation and draws it in its own
 * begin/end pass. Animation 1 is drawn only while CarConstants reports a close call, and it is
 * drawn at screen centre rather than near the top.
 */
package Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Class that does batch Rendering and sprite animation
 */
public class Animator {

    TextureRegion currentFrame, walkFrames1[], walkFrames2[], walkFrames3[], walkFrames4[], walkFrames5[], walkFrames6[], walkFrames7[];

    //number of columns and rows in sprite sheet
    private final int FRAME_COLS = 4, FRAME_ROWS = 4, numberOfFrames = 7;
    boolean batchEndedOnce = false;

    Texture walkSheet[]  = new Texture[numberOfFrames];
    Animation<TextureRegion> walkAnimation1, walkAnimation2, walkAnimation3, walkAnimation4, walkAnimation5, walkAnimation6, walkAnimation7;
    SpriteBatch spriteBatch;
    float stateTime;

    /**
     * Animator Constructor for initializing variables and animation sheet
     */
    public Animator(){
        int index = 0;
        for (int i = 0; i < numberOfFrames; i++){

            // Sheets are read from sprites/1.png through sprites/7.png, one per loop pass.
            walkSheet[i] = new Texture(Gdx.files.internal("sprites/"+(i+1)+".png"));

            // Cell size is the sheet size divided by 4 in each direction, so a 512x512 sheet
            // yields 128x128 frames, indexed tmp[row][column].
            TextureRegion[][] tmp = TextureRegion.split(walkSheet[i],
                    walkSheet[i].getWidth() / FRAME_COLS, walkSheet[i].getHeight() / FRAME_ROWS);

            // The target array must be allocated before the loop below writes into it.
            getFramesArray(i);

            // Frames are copied row by row, left to right, so playback order follows reading order
            // across the sheet.
            for (int j = 0; j < FRAME_ROWS; j++)
                for (int k = 0; k < FRAME_COLS; k++) {
                    if(i == 0)
                        walkFrames1[index++] = tmp[j][k];
                    if(i == 1)
                        walkFrames2[index++] = tmp[j][k];
                    if(i == 2)
                        walkFrames3[index++] = tmp[j][k];
                    if(i == 3)
                        walkFrames4[index++] = tmp[j][k];
                    if(i == 4)
                        walkFrames5[index++] = tmp[j][k];
                    if(i == 5)
                        walkFrames6[index++] = tmp[j][k];
                    if(i == 6)
                        walkFrames7[index++] = tmp[j][k];
                }
            if(i==0)
                walkAnimation1 = new Animation(0.05f, walkFrames1);
            if(i==1)
                walkAnimation2 = new Animation(0.05f, walkFrames2);
            if(i==2)
                walkAnimation3 = new Animation(0.05f, walkFrames3);
            if(i==3)
                walkAnimation4 = new Animation(0.05f, walkFrames4);
            if(i==4)
                walkAnimation5 = new Animation(0.05f, walkFrames5);
            if(i==5)
                walkAnimation6 = new Animation(0.05f, walkFrames6);
            if(i==6)
                walkAnimation7 = new Animation(0.05f, walkFrames7);

            // Resetting makes the next sheet fill its own array from slot 0; without it the second
            // sheet would start at slot 16 and overflow.
            index = 0;
        }
        spriteBatch = new SpriteBatch();
        stateTime = 0f;
    }

    /**
     * Main render function which renders a sprite given animNumber
     * it also renders batch on close calls
     *
     * @param spriteBatch incoming spriteBatch reference
     * @param animNumber incoming animation number to render
     */
    public void render(SpriteBatch spriteBatch, int animNumber){
        // One clock drives every animation. At 16 frames of 0.05 seconds each, every loop lasts
        // 0.8 seconds.
        stateTime += Gdx.graphics.getDeltaTime();

        if(animNumber == 1){
            if(CarConstants.getInstance().closeCall){
                currentFrame = walkAnimation2.getKeyFrame(stateTime, true);
                if(!batchEndedOnce)
                    batchEndedOnce = true;
                this.spriteBatch.begin();
                // The box is 15% of screen width by 8% of screen height, centred on the screen. On
                // 1920x1080 it is drawn at (816, 496.8) with size 288x86.4.
                this.spriteBatch.draw(currentFrame, Gdx.graphics.getWidth()*0.5f - Gdx.graphics.getWidth()*0.075f, Gdx.graphics.getHeight()*0.5f - Gdx.graphics.getHeight()*0.04f, Gdx.graphics.getWidth()*0.15f, Gdx.graphics.getHeight()*0.08f);
                this.spriteBatch.end();
            }
        }
        else{
            // Draws with the batch created in the constructor, not the spriteBatch parameter.
            if(animNumber == 0)
                currentFrame = walkAnimation1.getKeyFrame(stateTime, true);
            if(animNumber == 1)
                currentFrame = walkAnimation2.getKeyFrame(stateTime, true);
            if(animNumber == 2)
                currentFrame = walkAnimation3.getKeyFrame(stateTime, true);
            if(animNumber == 3)
                currentFrame = walkAnimation4.getKeyFrame(stateTime, true);
            if(animNumber == 4)
                currentFrame = walkAnimation5.getKeyFrame(stateTime, true);
            if(animNumber == 5)
                currentFrame = walkAnimation6.getKeyFrame(stateTime, true);
            if(animNumber == 6)
                currentFrame = walkAnimation7.getKeyFrame(stateTime, true);
            this.spriteBatch.begin();
            // The width is half the screen height, so subtracting a quarter of the height centres
            // the sprite horizontally. On 1920x1080 it is drawn at (690, 720) with size 540x135.
            this.spriteBatch.draw(currentFrame, Gdx.graphics.getWidth()/2 - Gdx.graphics.getHeight()/4, Gdx.graphics.getHeight() - Gdx.graphics.getHeight()/3f, Gdx.graphics.getHeight()/2, Gdx.graphics.getHeight()/8);
            this.spriteBatch.end();
        }
    }

    /**
     * Function to initialize arrays depending upon the number of animation
     *
     * @param i index of the animation whose frame array is created
     */
    private void getFramesArray(int i) {
        if(i == 0)
            walkFrames1 = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        if(i == 1)
            walkFrames2 = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        if(i == 2)
            walkFrames3 = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        if(i == 3)
            walkFrames4 = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        if(i == 4)
            walkFrames5 = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        if(i == 5)
            walkFrames6 = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        if(i == 6)
            walkFrames7 = new TextureRegion[FRAME_COLS * FRAME_ROWS];
    }
}
