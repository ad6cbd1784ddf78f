/*
 * Wraps a Model in its own ModelInstance with no extra state or behaviour.
 */
package Models;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class Coin extends ModelInstance {

    public Coin(Model model) {
        super(model);
    }
}
