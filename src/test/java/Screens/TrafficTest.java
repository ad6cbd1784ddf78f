/*
 * Checks traffic on the play screen after startRun(): how enemy trucks are placed ahead again,
 * when trucks 5 to 8 join, how the steered enemy changes lane, how difficulty rises, and how near
 * passes and brake-free driving are rewarded. Tests move cars or set timers, let frames pass, then
 * read positions, material colours, the CarConstants singleton and private screen fields. Traffic
 * runs toward lower z, so a smaller z than the player's is ahead of it.
 */
package Screens;

import Models.Car;

import Utils.CarConstants;
import Utils.Constants;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrafficTest extends GameTestBase {

    /**
     * Returns a copy so callers can offset it without moving the player's truck.
     */
    static Vector3 player(PlayScreen screen) {
        return screen.car.get(0).getTranslation().cpy();
    }

    /**
     * Copies the named material's diffuse colour so the result can be compared after later frames.
     */
    static Color indicator(Car car, String id) throws Exception {
        return on(() -> ((ColorAttribute) car.getMaterial(id).get(ColorAttribute.Diffuse)).color.cpy());
    }

    @Test
    public void anEnemyFullyBehindThePlayerIsPlacedAheadAgain() throws Exception {
        PlayScreen screen = startRun();
        on(() -> {
            Vector3 player = player(screen);
            // Ten units past the player in +z puts the enemy behind it, which should send it to a
            // spot more than ten units ahead.
            screen.car.get(1).setToTranslation(player.x, 0, player.z + 10);
            return null;
        });
        assertTrue(on(() -> screen.car.get(1).getTranslation().z < player(screen).z - 10));
    }

    @Test
    public void trucksFiveToEightDriveBehindUntilTheirTimesThenJoinAhead() throws Exception {
        PlayScreen screen = startRun();
        // Starting z values of trucks 5 to 8, with index 0 holding truck 5.
        float[] before = on(() -> new float[]{screen.car.get(5).getTranslation().z, screen.car.get(6).getTranslation().z,
                screen.car.get(7).getTranslation().z, screen.car.get(8).getTranslation().z});
        frames(10);
        for (int i = 5; i <= 8; i++) {
            final int truck = i;
            float z = on(() -> screen.car.get(truck).getTranslation().z);
            // Each truck has moved to lower z yet is still behind the player, so these trucks
            // follow rather than lead.
            assertTrue(z < before[truck - 5]);
            assertTrue(z > on(() -> player(screen).z));
        }
        // Join times in seconds; each check sets totalTime half a second past one, e.g. 30.5 for
        // truck 5, and expects that truck ahead while the next is still behind.
        float[] times = {30, 60, 90, 120};
        for (int i = 0; i < times.length; i++) {
            final int truck = 5 + i;
            final float time = times[i] + 0.5f;
            on(() -> {
                // totalTime is private, so it is set by name.
                setField(screen, "totalTime", time);
                return null;
            });
            assertTrue(on(() -> screen.car.get(truck).getTranslation().z < player(screen).z));
            if (truck < 8) {
                assertTrue(on(() -> screen.car.get(truck + 1).getTranslation().z > player(screen).z));
            }
        }
        // After all four have joined, truck 8 keeps driving toward lower z.
        float z = on(() -> screen.car.get(8).getTranslation().z);
        frames(5);
        assertTrue(on(() -> screen.car.get(8).getTranslation().z) < z);
    }

    @Test
    public void theSteeredEnemyChangesLaneTowardsThePlayerWithItsIndicatorLit() throws Exception {
        PlayScreen screen = startRun();
        // Enemies far ahead fail the distance test, so none is kept as the steered car.
        on(() -> CarConstants.getInstance().enemyMovedCarNumber = 0);
        frames(3);
        assertEquals(0, CarConstants.getInstance().enemyMovedCarNumber);

        Car enemy = screen.car.get(1);
        float x = on(() -> {
            // Forces enemy 1 as the steered car with neither direction set and its covered
            // distance zeroed, so the lane change starts fresh.
            CarConstants.getInstance().enemyMovedCarNumber = 1;
            CarConstants.getInstance().enemyMovingLeft = false;
            CarConstants.getInstance().enemyMovingRight = false;
            screen.enemyDistanceCovered = 0;
            return enemy.getTranslation().x;
        });
        frames(10);
        // The player starts right of the centre, so enemy 1 moves right.
        assertTrue(on(() -> enemy.getTranslation().x) > x);
        // A lit indicator is orange and an unlit one black.
        assertEquals(Color.ORANGE, indicator(enemy, "indicatorRight"));
        assertEquals(Color.BLACK, indicator(enemy, "indicatorLeft"));

        on(() -> {
            Vector3 player = player(screen);
            // Moving the enemy behind the player sends it ahead again, which turns its right
            // indicator back off.
            enemy.setToTranslation(player.x, 0, player.z + 10);
            return null;
        });
        assertEquals(Color.BLACK, indicator(enemy, "indicatorRight"));
    }

    @Test
    public void difficultyRisesEachSecond() throws Exception {
        PlayScreen screen = startRun();
        CarConstants constants = CarConstants.getInstance();
        float[] before = on(() -> {
            // 1.01 is just over the one-second step, so the next frame applies one difficulty
            // increase and the timer restarts below 0.5.
            screen.gameTotalTimeForCarUpdate = 1.01f;
            return new float[]{constants.enemyPlayerDistanceToAct, constants.enemyProbabilityToMove};
        });
        frames(1);
        // Each step adds 0.01 to the distance at which enemies act and to their chance to move.
        assertEquals(before[0] + 0.01f, constants.enemyPlayerDistanceToAct, 1e-4f);
        assertEquals(before[1] + 0.01f, constants.enemyProbabilityToMove, 1e-4f);
        assertTrue(screen.gameTotalTimeForCarUpdate < 0.5f);
    }

    @Test
    public void aNearPassPaysTenCoinsOnceAndIsCountedAfterOneSecond() throws Exception {
        PlayScreen screen = startRun();
        int counted = CarConstants.getInstance().closeCallCounter;
        int coins = PlayScreen.totalCoins;
        on(() -> {
            // Sets the run clock to 6 seconds before the pass.
            screen.gameTotalTime = 6;
            Vector3 player = player(screen);
            // Truck 5 level with the player and 2.5 units to the side is a near pass rather than a
            // crash.
            screen.car.get(5).setToTranslation(player.x + 2.5f, 0, player.z);
            return null;
        });
        waitFor(() -> CarConstants.getInstance().closeCall, 10);
        frames(5);
        // Ten coins are paid while closeCall is set, and five more frames add nothing.
        assertEquals(coins + 10, PlayScreen.totalCoins);
        Label banner = field(screen, "greatJobLabel");
        assertEquals(PlayScreen.closeCallString, on(() -> banner.getText().toString()));
        // The counter does not change while the near pass is still active.
        assertEquals(counted, CarConstants.getInstance().closeCallCounter);

        // Once closeCall clears, the pass is counted once and no further coins are paid.
        waitFor(() -> !CarConstants.getInstance().closeCall, 120);
        assertEquals(counted + 1, CarConstants.getInstance().closeCallCounter);
        assertEquals(coins + 10, PlayScreen.totalCoins);
    }

    @Test
    public void fiveSecondsWithoutBrakingShowTheRewardAndBrakingVoidsIt() throws Exception {
        PlayScreen screen = startRun();
        // Pressing the brake area for three frames marks the current window as braked before the
        // timer is pushed near five seconds.
        input.press(screen.breakBounds);
        frames(3);
        input.touched = false;
        on(() -> screen.timeElapsedForBrakes = 4.95f);
        frames(10);
        // The window was braked, so crossing five seconds shows no reward.
        assertFalse((Boolean) field(screen, "showGreatJob"));

        // The window ends 2.5 seconds later and a new one starts without the brake mark.
        on(() -> screen.timeElapsedForBrakes = 7.6f);
        frames(1);
        on(() -> screen.timeElapsedForBrakes = 4.95f);
        frames(10);
        // Without braking in this window, crossing five seconds shows the banner with one of
        // Constants' greatJob texts.
        assertTrue((Boolean) field(screen, "showGreatJob"));
        Label text = field(screen, "greatJobLabel");
        assertTrue(Arrays.asList(Constants.getInstance().greatJob).contains(on(() -> text.getText().toString())));
    }
}
