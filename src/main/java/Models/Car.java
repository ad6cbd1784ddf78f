/*
 * Wraps a car model as a movable instance, used both as a loaded prototype and, through the copy
 * constructor, as the player car (number 0) or an enemy car. The model constructor measures the
 * bounding box once, and copies reuse its center, size and radius for the frustum test in
 * isVisible. Each frame, update or updateEnemy drives the car along negative Z. moveCarLeft and
 * moveCarRight shift it sideways within a limit taken from the shared road bounding box and, for
 * the player, also move the camera and turn the handle node.
 */
package Models;

import Managers.AssetsManager;

import Utils.BoundingBoxes;
import Utils.CarConstants;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;

/**
 * contains car model
 */
public class Car extends ModelInstance implements Json.Serializable, Pool.Poolable {

    /**
     * Node "rdmobj04", set only for car number 0. The player branch of the move methods rotates
     * it, so that branch must not run on enemy copies.
     */
    Node handle;
    private Vector3 position = new Vector3();

    public final Vector3 center = new Vector3();
    public final Vector3 dimensions = new Vector3();
    public float radius = 0f;

    /**
     * Checked against 30 and -30 before each turn rather than after, so it can pass those bounds
     * by one step.
     */
    float currentRotation = 0; // keep a check of angle
    Vector3 translation = new Vector3();

    float bikePosition = 0;
    float distanceLimit = 0;
    /**
     * Fixed 5-degree rolls about Z. moveCarLeft uses rightQuaternion and moveCarRight uses
     * leftQuaternion with z negated, each with z multiplied by the scale argument.
     */
    Quaternion rightQuaternion = new Quaternion(Vector3.Z,-5f);
    Quaternion leftQuaternion = new Quaternion(Vector3.Z,5f);
    Quaternion bikeRotation = new Quaternion();
    boolean indicatorOn = false;

    Material indicatorLeft, indicatorRight;
    static final String INDICATOR_LEFT = "indicatorLeft", INDICATOR_RIGHT = "indicatorRight";
    static final int INDICATOR_ON = Color.rgba8888(Color.ORANGE), INDICATOR_OFF = Color.rgba8888(Color.BLACK);

    /**
     * Filled by both constructors from the model's nodes; its width feeds the sideways limit.
     */
    public BoundingBox carBoundingBox = new BoundingBox();

    /**
     * Copies the given car; car number 0 (the player) also gets its handle node and texture
     * @param car the car model to copy
     * @param carNumber 0 for the player, 1 to 8 for the enemies
     */
    public Car(Car car, int carNumber) {
        super(car);
        // Blocks until every asset queued on the inner manager is loaded, so queued atlases and
        // models are ready before this car is built.
        AssetsManager.getInstance().assets.finishLoading();
        if(carNumber == 0) {
            handle = getNode("rdmobj04");
            applyBikerTexture();
        }
        // Looked up by material id; getMaterial gives null when the model has no such material,
        // which setIndicatorMaterial checks.
        indicatorLeft = getMaterial(INDICATOR_LEFT);
        indicatorRight = getMaterial(INDICATOR_RIGHT);
        calculateBoundingBox(carBoundingBox);
        center.set(car.center);
        dimensions.set(car.dimensions);
        radius = car.radius;
    }

    public Car(Model model) {
        super(model);
        calculateBoundingBox(carBoundingBox);
        carBoundingBox.getCenter(center);
        carBoundingBox.getDimensions(dimensions);
        // Radius is half the box diagonal, so the sphere encloses the whole box; dimensions 2 by 1
        // by 4 give a diagonal of about 4.58 and a radius of about 2.29.
        radius = dimensions.len() / 2f;
    }

    /**
     * Obtains the bike's translation vector
     */
    public Vector3 getTranslation(){
        // Returns the shared translation field, so the next call overwrites the vector; copy it to
        // keep the value.
        transform.getTranslation(translation);
        return translation;
    }

    /**
     * Allows translation. Moves bike towards left
     */
    public void moveCarLeft(float deltaX, float scale, PerspectiveCamera camera, int enemy){
        // Enemies keep a margin of six car widths instead of one. With road width 10 and car width
        // 1, the player limit is 10/2-1 = 4 and an enemy limit is 10/2-6 = -1.
        if(enemy == 0) {
            distanceLimit = BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - carBoundingBox.getWidth();
        }else {
            distanceLimit = BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - carBoundingBox.getWidth()*6;
        }
        if(BoundingBoxes.getInstance().roadBoundingBox.getWidth() != 0 && bikePosition > -distanceLimit) {
                // The net change is +deltaX*carAngularSpeed*scale, while the x translation moves
                // by the negative of that amount.
                bikePosition -= (-deltaX * CarConstants.getInstance().carAngularSpeed * scale);
                transform.getTranslation(translation);
                // Rebuilds the matrix from the current position and a fixed rotation, so the tilt
                // does not build up, then shifts it along world x.
                transform.set(translation.x, translation.y, translation.z, rightQuaternion.x, rightQuaternion.y, rightQuaternion.z * scale, rightQuaternion.w)
                        .trn(-deltaX * CarConstants.getInstance().carAngularSpeed * scale, 0, 0);
                if(enemy == 0) {
                    camera.translate(-deltaX * CarConstants.getInstance().carAngularSpeed * scale, 0, 0);
                    // The handle turns 50*scale*deltaX degrees, but the tracked angle grows only
                    // by 30*scale*deltaX; with scale 1 and deltaX 0.5 that is a 25-degree turn
                    // counted as 15.
                    if (currentRotation < 30) {
                        handle.globalTransform.rotate(Vector3.Y, 50 * scale * deltaX);
                        currentRotation += 30 * scale * deltaX;
                    }
                }
        }
    }

    /**
     * Allows translation. Moves bike towards right
     */
    public void moveCarRight(float deltaX, float scale, PerspectiveCamera camera, int enemy){
        if(enemy == 0) {
            distanceLimit = BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - carBoundingBox.getWidth();
        }else {
            distanceLimit = BoundingBoxes.getInstance().roadBoundingBox.getWidth() / 2 - carBoundingBox.getWidth()*6;
        }
        if(BoundingBoxes.getInstance().roadBoundingBox.getWidth() != 0 && bikePosition < distanceLimit){
                transform.getTranslation(translation);
                bikePosition -= (-deltaX * CarConstants.getInstance().carAngularSpeed * scale);
                transform.set(translation.x, translation.y, translation.z, leftQuaternion.x, leftQuaternion.y, -leftQuaternion.z * scale, leftQuaternion.w)
                        .trn(-deltaX * CarConstants.getInstance().carAngularSpeed * scale, 0, 0);
                if(enemy == 0) {
                    camera.translate(-deltaX * CarConstants.getInstance().carAngularSpeed * scale, 0, 0);
                    if (currentRotation > -30.0f) {
                        handle.globalTransform.rotate(Vector3.Y, 50 * scale * deltaX);
                        currentRotation += 30 * scale * deltaX;
                    }
                }
        }
    }

    /**
     * Updates the model translation
     */
    public void update(float dt){
        // Moves toward negative Z by carLinearSpeed times dt; at speed 20 and dt 0.016 that is
        // 0.32 units.
        transform.trn(0,0,-CarConstants.getInstance().carLinearSpeed * dt);
    }

    /**
     * Picks the linear speed by enemy number 1 to 8; any other number leaves the car where it is.
     */
    public void updateEnemy(float dt, int enemy){
        if(enemy == 1) {
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar1LinearSpeed * dt);
        }
        if(enemy == 2){
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar2LinearSpeed * dt);
        }
        if(enemy == 3){
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar3LinearSpeed * dt);
        }
        if(enemy == 4){
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar4LinearSpeed * dt);
        }
        if(enemy == 5){
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar5LinearSpeed * dt);
        }
        if(enemy == 6){
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar6LinearSpeed * dt);
        }
        if(enemy == 7){
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar7LinearSpeed * dt);
        }
        if(enemy == 8){
            transform.trn(0, 0, -CarConstants.getInstance().enemyCar8LinearSpeed * dt);
        }
    }

    /**
     * Translates the model by the given vector
     * @param x added to the bike's x translation.
     * @param y added to the bike's y translation.
     * @param z added to the bike's z translation.
     */
    public void translate(float x, float y, float z){
        transform.trn(x,y,z);
    }

    /**
     * Sets the model's transform to the given translation
     * @param x translation for the bike
     * @param y translation for the bike
     * @param z translation for the bike
     */
    public void setToTranslation(float x, float y, float z){
        transform.setToTranslation(x,y,z);
    }


    public void showIndicatorLeft(){
        setIndicatorMaterial(INDICATOR_LEFT, INDICATOR_ON);
        indicatorOn = true;
    }

    public void showIndicatorRight(){
        setIndicatorMaterial(INDICATOR_RIGHT, INDICATOR_ON);
        indicatorOn = true;
    }

    public void offIndicator(){
        setIndicatorMaterial(INDICATOR_LEFT, INDICATOR_OFF);
        setIndicatorMaterial(INDICATOR_RIGHT, INDICATOR_OFF);
        indicatorOn = false;
    }

    /**
     * Colours the indicator material with the given RGBA8888 colour. Cars without indicator
     * materials, such as the player's, are left as they are.
     */
    private void setIndicatorMaterial(String materialId, int color){
        Material material = materialId.equals(INDICATOR_LEFT) ? indicatorLeft : indicatorRight;
        if (material != null) {
            material.set(ColorAttribute.createDiffuse(new Color(color)));
        }
    }

    @Override
    public void write(Json json) {

    }

    @Override
    public void read(Json json, JsonValue jsonData) {

    }

    public void applyBikerTexture() {
        for(int i = 0; i<materials.size; i++) {
            if(materials.get(i).id.equals("Material")) {
                System.out.println("biker texture applied ");
                // Uses the colour sprite chosen by carNumberToUse, which must be 0 to 3 and
                // already filled by loadPlayScreenAtlases.
                materials.get(i).set(TextureAttribute.createDiffuse(AssetsManager.car1Texture[CarConstants.getInstance().carNumberToUse]));
            }
        }
    }

    @Override
    public void reset() {

    }

    public boolean isVisible(PerspectiveCamera cam) {
        // The sphere centre is the world translation plus the model-space box centre; the
        // transform's rotation is not applied to that centre.
        transform.getTranslation(position);
        position.add(center);
        return cam.frustum.sphereInFrustum(position, radius);
    }
}
