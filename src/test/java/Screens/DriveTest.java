/*
 * End-to-end checks of the play screen, run against the live game that GameTestBase starts once
 * per JVM. Each test changes or reads state through on, which runs a task on the game thread
 * between frames, and reads private fields by reflection; frames and waitFor advance time one
 * frame per posted task. The game, its singletons and the static play-screen fields persist
 * between tests, so most tests begin from startRun, which parks the leading enemies far ahead.
 */
package Screens;

import Managers.AssetsManager;
import Managers.ScreenManager;

import Utils.BoundingBoxes;
import Utils.CarConstants;
import Utils.LoadingManager;
import Utils.SoundManager;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DriveTest extends GameTestBase {

    @Test
    public void loadingIsShownUntilThePlayAssetsAreInThenTheSceneIsBuiltOnce() throws Exception {
        Skin[] loadingSkin = new Skin[1];
        PlayScreen screen = on(() -> {
            ScreenManager.getInstance().loadScreen(ScreenManager.PLAY_SCREEN);
            PlayScreen play = (PlayScreen) ScreenManager.getInstance().currentScreen;
            // One frame only, so what has been drawn is the loading screen.
            play.render(0.016f);
            loadingSkin[0] = PlayScreen.skin;
            return play;
        });
        assertFalse(screen.loaded);
        GlyphLayout loading = field(LoadingManager.getInstance(), "loadingGlyph");
        Array<BitmapFont.Glyph> glyphs = loading.runs.first().glyphs;
        // The loading text begins with L and ends with a digit.
        assertEquals('L', glyphs.first().id);
        assertTrue(Character.isDigit(glyphs.peek().id));

        waitFor(() -> screen.loaded, 600);
        assertTrue(PlayScreen.assetsLoaded);
        Array<Object> instances = field(screen, "instances");
        assertEquals(14, instances.size);
        // The skin made for the loading screen is released once the scene has its own.
        assertEquals(0, loadingSkin[0].getAtlas().getTextures().size);
        // The player truck at index 0 plus eight enemies.
        assertEquals(9, screen.car.size);
        assertTrue(instances.contains(screen.road.get(0), true) && instances.contains(screen.road.get(1), true));
        // Tile 1 starts exactly one road depth along negative z.
        assertEquals(-BoundingBoxes.getInstance().roadBoundingBox.getDepth(), screen.road.get(1).getRoadTranslation().z, 1e-3f);
    }

    @Test
    public void theTruckAndCameraMoveAlongNegativeZWhileTheCameraShakesAndTheHudShowsTheRun() throws Exception {
        PlayScreen screen = startRun();
        // Both positions are taken before the 60 sampling frames below.
        float carZ = on(() -> screen.car.get(0).getTranslation().z);
        float cameraZ = on(() -> screen.camera.position.z);
        float[] heights = new float[60];
        for (int i = 0; i < heights.length; i++) {
            // Each call to on lets one frame pass, so the samples come from consecutive frames.
            heights[i] = on(() -> screen.camera.position.y);
        }
        assertTrue(on(() -> screen.car.get(0).getTranslation().z) < carZ);
        assertTrue(on(() -> screen.camera.position.z) < cameraZ);
        // Both extremes start at 4, the height the camera must shake around.
        float lowest = 4f, highest = 4f;
        for (float height : heights) {
            lowest = Math.min(lowest, height);
            highest = Math.max(highest, height);
        }
        // It shakes in place: up and down by a small step, never drifting away.
        assertTrue(highest > lowest && highest < 4.05f && lowest > 3.95f);

        TextButton kmph = field(screen, "kmphButton");
        TextButton time = field(screen, "scoreButton");
        // The speed is cast to int, so 40.7 would show as 40 KMPH.
        assertEquals((int) CarConstants.getInstance().carLinearSpeed + " KMPH", on(() -> kmph.getText().toString()));
        // This early in the run the first field reads 00 and the second stays below 10.
        assertTrue(on(() -> time.getText().toString()).matches("TIME: 00:0\\d:\\d\\d"));
        assertEquals("0", on(() -> screen.coinButton.getText().toString()));

        Music music = field(SoundManager.getInstance(), "music");
        assertTrue(music.isPlaying() && music.isLooping());
    }

    @Test
    public void aRoadTilePassedByMoreThanItsDepthJumpsTwoDepthsAhead() throws Exception {
        PlayScreen screen = startRun();
        float depth = BoundingBoxes.getInstance().roadBoundingBox.getDepth();
        // Each new run starts with tile 0 next, as the game-over dialog leaves it.
        float tileZ = on(() -> {
            PlayScreen.roadToMove = 0;
            float z = screen.road.get(0).getRoadTranslation().z;
            // Moves the truck 1.2 depths past tile 0 along negative z; with the tile at 0 and
            // depth 100, the truck ends at -120.
            screen.car.get(0).translate(0, 0, z - depth * 1.2f - screen.car.get(0).getTranslation().z);
            return z;
        });
        frames(1);
        // Tile 0 leapfrogs by two depths, from 0 to -200 in that example, landing beyond tile 1.
        assertEquals(tileZ - depth * 2, on(() -> screen.road.get(0).getRoadTranslation().z), 1e-3f);
        assertEquals(-depth, on(() -> screen.road.get(1).getRoadTranslation().z), 1e-3f);
        // The next tile to move switches to 1.
        assertEquals(1, PlayScreen.roadToMove);
    }

    @Test
    public void tiltingSteersTheTruckSidewaysWithinTheRoad() throws Exception {
        PlayScreen screen = startRun();
        float x = on(() -> screen.car.get(0).getTranslation().x);
        float cameraX = on(() -> screen.camera.position.x);
        // Negative tilt steers toward smaller x.
        input.tilt = -5f;
        frames(20);
        float left = on(() -> screen.car.get(0).getTranslation().x);
        assertTrue(left < x);
        // The camera follows the truck sideways by exactly the same distance.
        assertEquals(left - x, on(() -> screen.camera.position.x) - cameraX, 1e-3f);

        // Long enough to reach the road edge if nothing stopped the truck.
        frames(200);
        float roadEdge = BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2;
        float halfTruck = on(() -> screen.car.get(0).carBoundingBox.getWidth() / 2);
        // The truck's left side stays inside the road, measured from x 0 as the road's centre.
        assertTrue(on(() -> screen.car.get(0).getTranslation().x) - halfTruck > -roadEdge);

        input.tilt = 5f;
        frames(20);
        input.tilt = 0;
        // Tilting back pulls it more than 0.1 clear of the edge, so it is not stuck there.
        assertTrue(on(() -> screen.car.get(0).getTranslation().x) > -roadEdge + halfTruck + 0.1f);
    }

    @Test
    public void thePedalsBoostAndBrakeAndLettingGoReturnsToCruisingSpeed() throws Exception {
        PlayScreen screen = startRun();
        CarConstants constants = CarConstants.getInstance();
        input.press(screen.padleBounds);
        frames(30);
        float boosted = constants.carLinearSpeed;
        // After 30 frames the speed has climbed more than 5 above cruising.
        assertTrue(boosted > constants.carLinearSpeedFixed + 5);
        frames(120);
        // Still rising, but never more than 1 above the boost speed.
        assertTrue(constants.carLinearSpeed <= constants.carLinearSpeedBoost + 1);
        assertTrue(constants.carLinearSpeed > boosted);

        input.touched = false;
        frames(240);
        // Released, the speed eases back to within 1 of cruising.
        assertEquals(constants.carLinearSpeedFixed, constants.carLinearSpeed, 1f);

        input.press(screen.breakBounds);
        frames(2);
        // Braking sets the brake speed at once rather than gradually.
        assertEquals(constants.carLinearSpeedFixedForBrake, constants.carLinearSpeed, 1e-4f);
        assertTrue((Boolean) field(screen, "brakesAppliedEver"));
        input.touched = false;
        frames(120);
        assertEquals(constants.carLinearSpeedFixed, constants.carLinearSpeed, 1f);
    }
}
