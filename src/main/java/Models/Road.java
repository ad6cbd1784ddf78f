package Models;

import Utils.BoundingBoxes;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

/**
 * contains road model
 */
public class Road extends ModelInstance {
    private ModelInstance roadModel;


    private Vector3 roadTranslation = new Vector3(0,0,0);
    private Vector3 position = new Vector3();
    public final Vector3 center = new Vector3();
    public final Vector3 dimensions = new Vector3();
    public float radius = 0f;

    /**
     * Instantiates the road and its road node instance, and computes the road bounds
     * @param road the road to copy
     */
    public Road(Road road) {
        // Builds from the other road's Model and does not copy its transform.
        super(road.model);
        // A separate instance of just node road002.004. Its bounds go into the shared
        // roadBoundingBox that Car uses for lane limits.
        roadModel = new ModelInstance(model,"road002.004",false);
        roadModel.calculateBoundingBox(BoundingBoxes.getInstance().roadBoundingBox);
        BoundingBoxes.getInstance().roadBoundingBox.getCenter(center);
        BoundingBoxes.getInstance().roadBoundingBox.getDimensions(dimensions);
        radius = dimensions.len() / 2f;
    }

    /**
     * Leaves roadModel null and radius 0. Only the copy constructor sets them.
     */
    public Road(Model model) {
        super(model);
    }

    public ModelInstance getRoadModel() {
        return roadModel;
    }

    /**
     * Does nothing for the road.
     * @param dt elapsed time between frames
     */
    public void update(float dt){

    }

    public void translate(float x, float y, float z){
        transform.trn(x, y, z);
    }

    public Vector3 getRoadTranslation() {
        // Returns the shared field, which is overwritten on every call.
        transform.getTranslation(roadTranslation);
        return roadTranslation;
    }

    public boolean isVisible(PerspectiveCamera cam) {
        transform.getTranslation(position);
        position.add(center);
        return cam.frustum.sphereInFrustum(position, radius);
    }


}
