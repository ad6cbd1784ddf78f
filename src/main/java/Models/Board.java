/*
 * Puts a shared Model into the scene as a ModelInstance, adding nothing.
 */
package Models;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class Board extends ModelInstance {

    public Board(Model model) {
        super(model);
    }
}
