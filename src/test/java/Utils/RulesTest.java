/*
 * Checks game rules without a running game: Collider's crash and near-pass test on two truck
 * boxes, the per-truck speeds set by applyTruckConfig, and the steps of updateCarConfigWithTime.
 * All three tests share the CarConstants singleton, which the collider marks through closeCall and
 * the other tests read back, and the first also uses PlayScreen's static collision flag.
 */
package Utils;

import Screens.PlayScreen;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    /**
     * 2 wide, 1.8 high and 4 long, centred on x and z at the origin.
     */
    private final BoundingBox truck = new BoundingBox(new Vector3(-1, 0, -2), new Vector3(1, 1.8f, 2));
    private final Collider collider = new Collider();
    private final CarConstants constants = CarConstants.getInstance();

    /**
     * Places one truck at the origin and the other at (x, 0, z), clearing closeCall first so each
     * assertion sees only this check's result.
     */
    private boolean collide(float x, float z) {
        constants.closeCall = false;
        return collider.checkCar1Collision(new Vector3(), new Vector3(x, 0, z), truck, truck, false);
    }

    @Test
    public void trucksCollideWhenTheyOverlapAndPassCloseWithinOneUnit() {
        PlayScreen.collision = false;
        // At x 1.5 the second box spans 0.5 to 2.5, overlapping the first by 0.5, a crash.
        assertTrue(collide(1.5f, 1));
        // Gaps: x 2.5 leaves 0.5 between sides and z 4.5 leaves 0.5 between ends, both near
        // passes; x 3.5 leaves 1.5 and z 10 leaves 6, too far.
        assertFalse(collide(2.5f, 0));
        assertTrue(constants.closeCall);
        assertFalse(collide(0, 4.5f));
        assertTrue(constants.closeCall);
        assertFalse(collide(3.5f, 0));
        assertFalse(constants.closeCall);
        assertFalse(collide(0, 10));
        assertFalse(constants.closeCall);
        // A narrower object between the truck's edges is hit too.
        constants.closeCall = false;
        // A 0.5-wide box at z 1 lies wholly inside the truck's extents.
        assertTrue(collider.checkCar1Collision(new Vector3(), new Vector3(0, 0, 1), truck,
                new BoundingBox(new Vector3(-0.25f, 0, -0.25f), new Vector3(0.25f, 1, 0.25f)), false));

        // After a crash no pass counts as close.
        PlayScreen.collision = true;
        assertFalse(collide(2.5f, 0));
        assertFalse(constants.closeCall);
        // Restores the static flag so later tests start without a crash.
        PlayScreen.collision = false;
    }

    @Test
    public void eachTruckScalesItsSpeedsAndKeepsTheBrakeSpeed() {
        // The expected values fit one factor per truck on bases 18, 80 and 40: truck 0 uses 1.2
        // (21.6, 96, 48) and truck 3 uses 1.5 (27, 120, 60), matching the 1.3 × 80 boost MenuTest
        // expects for truck 1.
        constants.applyTruckConfig(0);
        assertEquals(21.6f, constants.carLinearSpeed, 1e-4f);
        assertEquals(21.6f, constants.carLinearSpeedFixed, 1e-4f);
        assertEquals(96f, constants.carLinearSpeedBoost, 1e-4f);
        assertEquals(48f, constants.carAngularSpeed, 1e-4f);
        constants.applyTruckConfig(3);
        assertEquals(27f, constants.carLinearSpeed, 1e-4f);
        assertEquals(120f, constants.carLinearSpeedBoost, 1e-4f);
        assertEquals(60f, constants.carAngularSpeed, 1e-4f);
        // The brake speed is not scaled: it is 16 after configuring truck 3.
        assertEquals(16f, constants.carLinearSpeedFixedForBrake, 1e-4f);
    }

    @Test
    public void difficultyStepsUpAndTheMoveProbabilityStopsNearItsCap() {
        // Records the current values because the singleton keeps whatever earlier tests left.
        float speed = constants.carLinearSpeed, fixed = constants.carLinearSpeedFixed, distance = constants.enemyPlayerDistanceToAct;
        float probability = constants.enemyProbabilityToMove;
        constants.updateCarConfigWithTime();
        // One step adds 0.1 to both speeds and 0.01 to the distance and the probability.
        assertEquals(speed + 0.1f, constants.carLinearSpeed, 1e-4f);
        assertEquals(fixed + 0.1f, constants.carLinearSpeedFixed, 1e-4f);
        assertEquals(distance + 0.01f, constants.enemyPlayerDistanceToAct, 1e-4f);
        assertEquals(probability + 0.01f, constants.enemyProbabilityToMove, 1e-4f);
        for (int i = 0; i < 100; i++) {
            constants.updateCarConfigWithTime();
        }
        // A hundred more steps of 0.01 would add 1.0, so landing between 0.85 and 0.8601 shows the
        // growth stops near 0.85.
        assertTrue(constants.enemyProbabilityToMove >= 0.85f && constants.enemyProbabilityToMove < 0.8601f);
    }
}
