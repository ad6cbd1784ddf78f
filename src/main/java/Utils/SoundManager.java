/*
 * Central audio player. One lazily built shared object loads every music and sound clip when it is
 * constructed, and game code calls its play and stop methods by name. A single flag gates every
 * call. Long or looping clips use Music streams, while the coin and tick clips use Sound, whose
 * plays can overlap.
 */
package Utils;

import Screens.PlayScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {
    /**
     * Created on the first getInstance call. The field initializers below then load every clip, so
     * that call must come after libGDX has set up Gdx.audio and Gdx.files.
     */
    public static SoundManager instance = null;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public float boostVolume = 0.1f;
    /**
     * Every play and stop method checks this flag first, so while it is false they all return
     * without doing anything, stops included.
     */
    public boolean sound = true;

    Music music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.mp3"));
    Music crash = Gdx.audio.newMusic(Gdx.files.internal("sounds/crash.mp3"));
    Music engine = Gdx.audio.newMusic(Gdx.files.internal("sounds/engine.mp3"));
    Music accelerate = Gdx.audio.newMusic(Gdx.files.internal("sounds/accelerate.mp3"));
    /**
     * This is a Sound rather than a Music, so each play starts a new overlapping instance and
     * rapid coin pickups do not cut each other off.
     */
    Sound coin = Gdx.audio.newSound(Gdx.files.internal("sounds/coin.mp3"));
    Music horn = Gdx.audio.newMusic(Gdx.files.internal("sounds/horn.mp3"));
    Music brake = Gdx.audio.newMusic(Gdx.files.internal("sounds/brake.mp3"));
    Music buttonClicked = Gdx.audio.newMusic(Gdx.files.internal("sounds/buttonClicked.mp3"));
    Music scoreup = Gdx.audio.newMusic(Gdx.files.internal("sounds/scoreup.mp3"));
    Sound tick = Gdx.audio.newSound(Gdx.files.internal("sounds/tick.mp3"));

    public void playGameMusic() {
        if (sound) {
            music.setLooping(true);
            music.play();
        }
    }

    public void stopGameMusic() {
        if (sound) {
            if (music.isPlaying()) {
                music.stop();
            }
        }
    }

    public void playCrash() {
        if (sound) {
            crash.play();
        }
    }

    public void stopCrash() {
        if (sound) {
            if (crash.isPlaying()) {
                crash.stop();
            }
        }
    }

    public void playEngine() {
        if (sound) {
            engine.setLooping(true);
            engine.play();
        }
    }

    public void stopEngine() {
        if (sound) {
            if (engine.isPlaying()) {
                engine.stop();
            }
        }
    }

    public void playAccelerate() {
        if (sound) {
            accelerate.setLooping(true);
            // This check keeps repeated calls from restarting a stream that is already running.
            if (!accelerate.isPlaying()) {
                accelerate.play();
            }
            // Meant to be called repeatedly: each call adds 0.01 until the volume reaches 1.0, the
            // top of its range.
            if (accelerate.getVolume() < 1.0f) {
                // For example, starting from 0.5 it takes about 50 calls to reach 1.0.
                // stopAccelerate leaves the volume as it is, so a later start resumes at the level
                // already reached.
                accelerate.setVolume(accelerate.getVolume() + 0.01f);
            }
        }
    }

    public void playCoin() {
        // The coin is skipped while PlayScreen.collision is set, and otherwise plays at half
        // volume.
        if (sound) if (!PlayScreen.collision) coin.play(0.5f);
    }

    public void stopAccelerate() {
        if (sound) {
            if (accelerate.isPlaying()) {
                accelerate.stop();
            }
        }
    }

    public void stopAllMusic() {
        if (sound) {
            // Stops the accelerate, crash, engine and game-music streams. Horn, brake, button,
            // score-up and tick are not touched.
            stopAccelerate();
            stopCrash();
            stopEngine();
            stopGameMusic();
        }
    }

    public void playHorn() {
        if (sound) {
            horn.play();
        }
    }

    public void stopHorn() {
        if (sound) {
            if (horn.isPlaying()) {
                horn.stop();
            }
        }
    }

    public void playBrake() {
        if (sound) {
            brake.play();
        }
    }

    public void stopBrake() {
        if (sound) {
            if (brake.isPlaying()) {
                brake.stop();
            }
        }
    }

    public void playButtonClicked() {
        if (sound) {
            buttonClicked.play();
        }
    }

    public void stopButtonClicked() {
        if (sound) {
            if (buttonClicked.isPlaying()) {
                buttonClicked.stop();
            }
        }
    }

    public void playScoreup() {
        if (sound) {
            scoreup.play();
        }
    }

    public void stopScoreup() {
        if (sound) {
            if (scoreup.isPlaying()) {
                scoreup.stop();
            }
        }
    }

    public void playTick() {
        if (sound) {
            tick.play(0.2f);
        }
    }

    public void stopTick() {
        if (sound) {
            // Sound.stop with no id halts every playing instance of the tick clip.
            tick.stop();
        }
    }


}
