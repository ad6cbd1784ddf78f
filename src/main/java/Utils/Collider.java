package Utils;

import Screens.PlayScreen;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 *
 * Utility Class for 2 point bounding box collision.
 *
 */
public class Collider {

    /**
     * Initialize Collider with empty constructor
     */
    public Collider(){ }

    /**
     * Function that checks if the incoming objects collide or not
     * @param translation1 Player Car/ Bike Translation
     * @param translation2 Current Inspected Car/ Bike Translation
     * @param boundingBox1 Player Car/ Bike BoundingBox
     * @param boundingBox2 Current Inspected Car/ Bike BoundingBox
     * @param braking Player Braking Boolean
     * @return returns true is on collision else false
     */
    public boolean checkCar1Collision(Vector3 translation1, Vector3 translation2, BoundingBox boundingBox1, BoundingBox boundingBox2, boolean braking){

        // Boxes are centred on the translation. "Lower" names hold the larger coordinate (centre
        // plus half) and "Upper" the smaller, the order inBetween expects.
        float car1LowerValueZ = translation1.z + (boundingBox1.getDepth()/2);
        float car1UpperValueZ = translation1.z - (boundingBox1.getDepth()/2);
        float car1LowerValueX = translation1.x + (boundingBox1.getWidth()/2);
        float car1UpperValueX = translation1.x - (boundingBox1.getWidth()/2);

        float car2LowerValueZ = translation2.z + (boundingBox2.getDepth()/2);
        float car2UpperValueZ = translation2.z - (boundingBox2.getDepth()/2);
        float car2LowerValueX = translation2.x + (boundingBox2.getWidth()/2);
        float car2UpperValueX = translation2.x - (boundingBox2.getWidth()/2);

        // Near miss within one unit marks a close call
        if(inBetweenCloser(car1LowerValueZ, car2LowerValueZ, car2UpperValueZ) || inBetweenCloser(car1UpperValueZ, car2LowerValueZ, car2UpperValueZ) || inBetweenCloser(car2LowerValueZ, car1LowerValueZ, car1UpperValueZ))
            if(inBetweenCloser(car1LowerValueX, car2LowerValueX, car2UpperValueX) || inBetweenCloser(car1UpperValueX, car2LowerValueX, car2UpperValueX) || inBetweenCloser(car2LowerValueX, car1LowerValueX, car1UpperValueX))
                CarConstants.getInstance().closeCall = true;
        // A collision needs the spans to overlap on both Z and X: an edge of car 1 inside car 2's
        // span, or, when car 2 is the smaller, its edge inside car 1's. Height is not compared.
        // This method only ever sets closeCall to true and never clears it.
        return ((inBetween(car1LowerValueZ, car2LowerValueZ, car2UpperValueZ) || inBetween(car1UpperValueZ, car2LowerValueZ, car2UpperValueZ) || inBetween(car2LowerValueZ, car1LowerValueZ, car1UpperValueZ))
                 && (inBetween(car1LowerValueX, car2LowerValueX, car2UpperValueX) || inBetween(car1UpperValueX, car2LowerValueX, car2UpperValueX) || inBetween(car2LowerValueX, car1LowerValueX, car1UpperValueX)));
    }

    /**
     * Checks whether the first value lies between the third and the second value.
     * @param firstValue first incoming value to be inspected
     * @param secondValue upper bound
     * @param thirdValue lower bound
     * @return true if thirdValue <= firstValue <= secondValue
     */
    private boolean inBetween(float firstValue,float secondValue ,float thirdValue){
        return (firstValue <= secondValue && firstValue >= thirdValue);
    }

    /**
     * Widens the span by one unit on each side. If it spans z 8 to 12, an edge at 12.5 counts as
     * close but not as a collision. It is always false once PlayScreen.collision is set,
     * so a crash never also flags a close call.
     */
    private boolean inBetweenCloser(float firstValue, float secondValue, float thirdValue) { return (firstValue <= secondValue+1) && (firstValue+1 >= thirdValue) && !PlayScreen.collision;}
}
