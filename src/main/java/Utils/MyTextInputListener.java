package Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;

/**
 * Receives the high-score name and stores it with its total in the top five.
 */
public class MyTextInputListener implements Input.TextInputListener {

    private final int total;
    /**
     * 0 for the first place to 4 for the fifth.
     */
    private final int rank;

    public MyTextInputListener(int total, int rank) {
        this.total = total;
        this.rank = rank;
    }

    /**
     * Moves the places from rank down by one, so place 5 drops out, then stores the name and
     * total at rank.
     */
    @Override
    public void input(String text) {
        Preferences prefs = Gdx.app.getPreferences(Constants.getInstance().preferencesString);
        for (int place = 5; place > rank + 1; place--) {
            prefs.putInteger("p" + place + "score", prefs.getInteger("p" + (place - 1) + "score"));
            prefs.putString("p" + place + "name", prefs.getString("p" + (place - 1) + "name"));
        }
        prefs.putInteger("p" + (rank + 1) + "score", total);
        prefs.putString("p" + (rank + 1) + "name", text);
        prefs.flush();
    }

    @Override
    public void canceled() {
    }
}
