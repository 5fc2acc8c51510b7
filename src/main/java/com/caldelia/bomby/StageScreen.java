/*
 * Loading screen that starts an AssetLoadTask, shows a ten-bomb progress bar and, once loading is
 * done and the context is ready, moves on according to mode. Mode 1 goes to the main menu; mode 2
 * sets the theme and difficulty for a level and opens its TutorialScreen; mode 3 goes to
 * multiplayer, level select or the main menu. In mode 2 it may show one interstitial on alternate
 * starts, choosing between two ad libraries by country, and holds the screen change while ready is
 * false. The task's static stage and assetsLoaded fields carry the progress that render and update
 * read.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.amazon.device.ads.AdActivity;
import com.amazon.device.ads.af;
import com.amazon.device.ads.ch;
import com.amazon.device.ads.cj;
import com.amazon.device.ads.ck;
import com.amazon.device.ads.cs;
import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.multiplayer.MultiplayerScreen;

public final class StageScreen extends BaseScreen {
    private int level;
    private boolean endless;
    /**
     * Passed on to LevelSelectScreen in mode 3; GameRenderer fills it with the theme.
     */
    private int extra;
    private boolean multiplayer;
    private int mode;
    private boolean showAd;
    /**
     * Set once an ad attempt runs on the UI thread.
     */
    boolean adShown;
    /**
     * True until the end of the first update, which keeps the ad from being tried on that first
     * update.
     */
    private boolean firstFrame;
    private Canvas graphics;
    /**
     * Gate for leaving the screen; the Google interstitial path holds it false until its listener
     * fires.
     */
    boolean ready;

    public StageScreen(GameContext context, int mode, int level, int points, boolean endless, boolean multiplayer) {
        super(context);
        Canvas gfx = context.getGraphics();
        this.mode = mode;
        this.level = level;
        this.adShown = false;
        this.showAd = false;
        this.firstFrame = true;
        this.endless = endless;
        this.extra = points;
        this.multiplayer = multiplayer;
        new AssetLoadTask(context, level, this.mode).execute(new Void[0]);
        this.graphics = context.getGraphics();
        this.ready = true;
        SharedPreferences prefs = context.getPreferences();
        SharedPreferences.Editor edit = context.getEditor();
        // Mode 1 loads the logo and the two bomb images that render needs for the progress bar;
        // other modes expect them to be in Assets already. A missing sound preference is saved as
        // true.
        if (this.mode == 1) {
            Assets.logo = gfx.loadImage("logo");
            Assets.bomb_1 = gfx.loadImage("bomb_1");
            Assets.bomb_frz_1 = gfx.loadImage("bomb_frz_1");
            if (!prefs.contains("sound")) {
                GameConfig.soundOn = true;
                edit.putBoolean("sound", true);
                edit.commit();
            } else {
                GameConfig.soundOn = prefs.getBoolean("sound", true);
            }
        }
        if (this.mode == 2) {
            // the interstitial is shown on every other stage start
            if (prefs.contains("show_ad")) {
                this.showAd = prefs.getBoolean("show_ad", false);
                edit.putBoolean("show_ad", !this.showAd);
                edit.commit();
            } else {
                edit.putBoolean("show_ad", false);
                edit.commit();
                this.showAd = false;
            }
        }
    }

    @Override
    public final void update(float deltaTime) {
        // Tried only in mode 2 on an ad start, once AssetLoadTask.stage exceeds 1, and never on
        // the first update.
        if (!this.adShown && this.mode == 2 && this.showAd && AssetLoadTask.stage > 1 && !this.firstFrame) {
            Activity activity;
            if (GameUtils.isTargetCountry(this.gameContext.getContext())) {
                // The Amazon path runs on the UI thread. adShown is set before any check, so a
                // failed show still uses up the one attempt; each refusal passes its message to
                // ad.f and stops there.
                final cj interstitial = this.gameContext.getAmazonInterstitial();
                activity = this.gameContext.getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (interstitial.e() && !interstitial.a().n()) {
                            StageScreen.this.adShown = true;
                            cj ad = interstitial;
                            if (ad.f()) {
                                ad.f.d("The ad could not be shown because it previously failed to show. Please load a new ad.", null);
                            } else if (ad.g.get()) {
                                ad.f.c("This interstitial ad has expired. Please load another ad.", null);
                            } else {
                                long showStartTime = System.nanoTime();
                                if (ad.e()) {
                                    if (ad.a().n()) {
                                        ad.f.c("This interstitial ad has expired. Please load another ad.", null);
                                    } else if (cj.a_4.getAndSet(true)) {
                                        ad.f.c("Another interstitial ad is currently showing. Please wait for the InterstitialAdListener.onAdDismissed callback of the other ad.", null);
                                    } else if (ad.a().p()) {
                                        ad.b = true;
                                        ad.a().f.c(cs.a.AD_LOADED_TO_AD_SHOW_TIME, showStartTime);
                                        ad.a().f.b(cs.a.AD_SHOW_DURATION, showStartTime);
                                        com.amazon.device.ads.k.a(ad.a());
                                        ad.a().f.b(cs.a.AD_SHOW_LATENCY);
                                        ch adActivity = new ch();
                                        adActivity.b = AdActivity.class;
                                        adActivity.a = ad.c.getApplicationContext();
                                        boolean adActivityFound = adActivity.a("adapter", ck.class.getName()).a();
                                        if (!adActivityFound) {
                                            ad.f.d("Failed to show the interstitial ad because AdActivity could not be found.", null);
                                        }
                                        if (!adActivityFound) {
                                            com.amazon.device.ads.k.c();
                                            ad.a().k();
                                            cj.a_4.set(false);
                                            ad.b = false;
                                            ad.a().f.c(cs.a.AD_LATENCY_RENDER_FAILED);
                                        }
                                    } else {
                                        ad.f.c("Interstitial ad could not be shown.", null);
                                    }
                                } else if (ad.d()) {
                                    ad.f.c("The interstitial ad cannot be shown because it has not loaded successfully. Please call loadAd(AdTargetingOptions) to load an ad first.", null);
                                } else if (ad.a().y.equals(af.LOADING) || ad.a().y.equals(af.LOADED) || ad.a().y.equals(af.RENDERING)) {
                                    ad.f.c("The interstitial ad cannot be shown because it is still loading. Please wait for the AdListener.onAdLoaded() callback before showing the ad.", null);
                                } else if (ad.a().y.equals(af.SHOWING)) {
                                    ad.f.c("The interstitial ad cannot be shown because it is already displayed on the screen. Please wait for the InterstitialAdListener.onAdDismissed() callback and then load a new ad.", null);
                                } else {
                                    ad.f.c("An interstitial ad is not ready to show.", null);
                                }
                            }
                            // The window flag and onAdShown are applied after the checks, whatever
                            // their outcome.
                            activity.getWindow().addFlags(128);
                            StageScreen.this.gameContext.onAdShown();
                        }
                    }
                });
            } else {
                activity = this.gameContext.getActivity();
                // On this path, ready drops before interstitialAd.a() is called and rises again
                // only in the listener's c(), so the screen change below waits for that call.
                final com.google.android.gms.ads.g interstitialAd = this.gameContext.getInterstitial();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (interstitialAd.a.a()) {
                            StageScreen.this.ready = false;
                            StageScreen.this.adShown = true;
                            interstitialAd.a();
                            activity.getWindow().addFlags(128);
                            interstitialAd.a(new com.google.android.gms.ads.a_2() {
                                @Override
                                public final void c() {
                                    StageScreen.this.ready = true;
                                }
                            });
                        }
                    }
                });
            }
        }
        this.firstFrame = false;
        // The screen changes only when the task has finished, the context is ready and no ad holds
        // ready false. Assets.logo is released first.
        if (AssetLoadTask.assetsLoaded && this.gameContext.isReady() && this.ready) {
            Assets.logo = null;
            switch (this.mode) {
                case 1:
                    this.gameContext.setScreen(new MainMenuScreen(this.gameContext));
                    return;
                case 2:
                    // Each block of ten levels picks a theme and a difficulty that falls as the
                    // theme rises: level 15 loads theme 2 and calls setDifficulty(2, 15). Levels
                    // of 10 or less, including zero and below, take theme 1; levels above 40
                    // change neither.
                    if (this.level <= 10) {
                        GameConfig.loadTheme(1);
                        GameConfig.setDifficulty(3, this.level);
                    } else if (this.level <= 20) {
                        GameConfig.loadTheme(2);
                        GameConfig.setDifficulty(2, this.level);
                    } else if (this.level <= 30) {
                        GameConfig.loadTheme(3);
                        GameConfig.setDifficulty(1, this.level);
                    } else if (this.level <= 40) {
                        GameConfig.loadTheme(4);
                        GameConfig.setDifficulty(0, this.level);
                    }
                    System.gc();
                    this.gameContext.setScreen(new TutorialScreen(this.gameContext, this.level));
                    return;
                case 3:
                    System.gc();
                    // level -1 leads to multiplayer; otherwise endless picks the main menu over
                    // level select.
                    if (this.level == -1) {
                        this.gameContext.setScreen(new MultiplayerScreen(this.gameContext, this.multiplayer));
                        return;
                    } else if (!this.endless) {
                        this.gameContext.setScreen(new LevelSelectScreen(this.gameContext, this.extra));
                        return;
                    } else {
                        this.gameContext.setScreen(new MainMenuScreen(this.gameContext));
                        return;
                    }
                // Any other mode stays on this screen.
                default:
                    return;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void render(float deltaTime) {
        if (this.mode == 1) {
            // Mode 1 clears the whole surface, offsets included, to black before drawing the logo.
            this.graphics.fillRect(-this.graphics.getOffsetX(), -this.graphics.getOffsetY(), (this.graphics.getOffsetX() * 2) + 801, (this.graphics.getOffsetY() * 2) + 481, Color.parseColor("#000000"));
            this.graphics.drawSprite(Assets.logo, 200, 140, 400, 200);
        } else {
            this.graphics.drawBackground(Assets.bg_main, 0, this.graphics.getWidth(), this.graphics.getHeight());
        }
        // loading progress bar made of ten bombs
        for (int i = 0; i < 10; i++) {
            Sprite sprite;
            // Bomb i is lit while i < AssetLoadTask.stage, so stage 4 lights four; the bar spans x
            // 227 to 577.
            if (i < AssetLoadTask.stage) {
                sprite = Assets.bomb_1;
            } else {
                sprite = Assets.bomb_frz_1;
            }
            this.graphics.drawSprite(sprite, (i * 35) + 227, 433, 35, 39);
        }
    }

    public final void pauseGame() {
    }

    public final void resumeGame() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }
}
