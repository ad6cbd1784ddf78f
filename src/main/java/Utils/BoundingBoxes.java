package Utils;

import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * Singleton holding the bounds that several models share.
 */
public class BoundingBoxes {

    private static BoundingBoxes ourInstance = new BoundingBoxes();

    /**
     * Filled by Road from its road node; read by Car for the lane limits and by PlayScreen.
     */
    public BoundingBox roadBoundingBox = new BoundingBox();

    public static BoundingBoxes getInstance() {
        return ourInstance;
    }

    private BoundingBoxes() {
    }
}
