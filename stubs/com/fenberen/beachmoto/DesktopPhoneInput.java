/*
 * Stand-in for the phone's tilt sensor and system text dialog, which the desktop lacks: the
 * left and right arrow keys tilt the phone, and a Swing dialog asks for text.
 */
package com.fenberen.beachmoto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DesktopPhoneInput extends DefaultLwjgl3Input {

    /**
     * A negative reading moves the truck left on the screen, a positive one right.
     */
    static final float TILT = 5f;

    public DesktopPhoneInput(Lwjgl3Window window) {
        super(window);
    }

    @Override
    public float getAccelerometerY() {
        if (isKeyPressed(Input.Keys.LEFT)) {
            return -TILT;
        }
        if (isKeyPressed(Input.Keys.RIGHT)) {
            return TILT;
        }
        return 0;
    }

    @Override
    public void getTextInput(final TextInputListener listener, final String title, final String text, String hint) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final String name = JOptionPane.showInputDialog(null, title, text);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (name == null) {
                            listener.canceled();
                        } else {
                            listener.input(name);
                        }
                    }
                });
            }
        });
    }
}
