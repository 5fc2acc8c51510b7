package com.caldelia.bomby.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * The services a screen uses: drawing, input, sound, assets, preferences, ads and screen switching.
 * GameActivity is the one implementation.
 */
public interface GameContext {

    /** The activity the game runs in. */
    Activity getActivity();

    /** The activity, as a Context (dialogs need an activity window). */
    Context getContext();

    /** The activity's resources. */
    Resources getResources();

    /** The 800x480 virtual screen. */
    Canvas getGraphics();

    /** Touch and accelerometer input. */
    Input getInput();

    /** Loads sounds. */
    Audio getAudio();

    /** Opens files from the assets. */
    AssetSource getAssetSource();

    /** The accelerometer values used to calibrate tilt steering. */
    TiltSensor getTiltSensor();

    /** Vibration. */
    Settings getSettings();

    /** The game's one preferences file. */
    SharedPreferences getPreferences();

    /** An editor of the game's preferences file. */
    SharedPreferences.Editor getEditor();

    /**
     * Shows another screen from the next frame on. Safe to call from any thread.
     * @param screen the screen to show
     */
    void setScreen(BaseScreen screen);

    /** The Amazon interstitial ad, loaded at start. */
    com.amazon.device.ads.cj getAmazonInterstitial();

    /** The Google interstitial ad. */
    com.google.android.gms.ads.g getInterstitial();

    /** Creates and loads a new Google interstitial ad. */
    void loadInterstitial();

    /** The banner ad view, hidden until a screen shows it. */
    com.google.android.gms.ads.g getAdView();

    /** Whether no ad is showing. */
    boolean isReady();

    /** Marks an ad as showing until it is dismissed. */
    void onAdShown();
}
