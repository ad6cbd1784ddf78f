/*
 * A model instance for a sign board, built from a model or copied from another sign board, that
 * reports its position from its transform.
 */
package Models;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

/**
 * contains sign board model
 */
public class SignBoard extends ModelInstance {

    /**
     * Reused by getTranslation, so each call overwrites and returns this same vector; callers must
     * copy it before keeping a value.
     */
    private Vector3 translation = new Vector3();

    public SignBoard(SignBoard signBoard) {
        super(signBoard);
    }

    public SignBoard(Model model) {
        super(model);
    }

    public Vector3 getTranslation() {
        return transform.getTranslation(translation);
    }
}
