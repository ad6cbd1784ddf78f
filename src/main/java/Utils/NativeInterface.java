package Utils;

/**
 * Bridge to the platform's ad service, handed to MyGdxGame by the launcher.
 */
public interface NativeInterface {

    void LoadInterstitial();

    void showOrLoadInterstital();
}
