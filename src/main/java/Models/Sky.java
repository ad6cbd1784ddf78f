/*
 * Sky backdrop instance that is moved forward along with the cars.
 */
package Models;

import Utils.CarConstants;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

/**
 * contains sky(background) model, scene
 */
public class Sky extends ModelInstance {

    public Sky(Sky sky) {
        super(sky);
    }

    public Sky(Model model) {
        super(model);
    }

    public final Vector3 center = new Vector3();
    public final Vector3 dimensions = new Vector3();


    /**
     * Updates the model translation
     */
    public void update(float dt){
        // Uses carLinearSpeed, the same rate as Car.update, so when both run each frame the sky
        // keeps its distance from the player car.
        transform.trn(0,0,-CarConstants.getInstance().carLinearSpeed * dt);
    }

    public void translate(float x, float y, float z){
        transform.trn(x,y,z);
    }

}
