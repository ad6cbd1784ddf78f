/*
 * Stand-in for the phone's ad service, which is not rebuilt on the desktop: it only logs what
 * the game asks of it.
 */
package com.fenberen.beachmoto;

import Utils.NativeInterface;

import com.badlogic.gdx.Gdx;

public class DesktopAds implements NativeInterface {

    @Override
    public void LoadInterstitial() {
        Gdx.app.log("Ads", "interstitial loaded");
    }

    @Override
    public void showOrLoadInterstital() {
        Gdx.app.log("Ads", "interstitial shown");
    }
}
