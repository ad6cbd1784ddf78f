/*
 * A ModelInstance that exposes a bounding box and its current translation; each constructor, plain
 * or copying, fills the box once from the instance, and nothing here refreshes it afterwards.
 */
package Models;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * contains tunnel model
 */
public class TunnelModel extends ModelInstance {

    private Vector3 translation = new Vector3();
    /**
     * Public and mutable, so callers can read or overwrite it directly.
     */
    public BoundingBox boundingBox = new BoundingBox();

    public TunnelModel(TunnelModel tunnel) {
        super(tunnel);
        calculateBoundingBox(boundingBox);
    }

    public TunnelModel(Model model) {
        super(model);
        calculateBoundingBox(boundingBox);
    }

    public Vector3 getTranslation() {
        // Returns the shared field, which is overwritten on every call.
        return transform.getTranslation(translation);
    }
}
