/*
 * Runs the main menu. Each update first acts on the button flags set by the previous frame's
 * touches, then turns new touches into flags, so render shows a tapped button's pressed image
 * before its action runs. The buttons lead to level select, multiplayer, settings, the help and
 * exit dialogs, or an achievements flow through apiClient, which is built with this screen passed
 * as its e.b and e.c. The corner waves animate through spawner and also change GameConfig values.
 * helpPage is a static shared with the help dialog's listeners.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.a.a.a.a;
import com.google.android.gms.common.a_2;
import com.google.android.gms.common.api.e;
import com.google.android.gms.games.c_2;
import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.animation.SpriteSequence;
import com.caldelia.bomby.framework.input.TouchEvent;
import com.caldelia.bomby.multiplayer.MultiplayerScreen;

import java.util.List;

public final class MainMenuScreen extends BaseScreen implements e.b, e.c{

	private boolean singlePlayerPressed = false;
	private boolean multiPlayerPressed = false;
	private boolean helpPressed = false;
	private boolean settingsPressed = false;
	private boolean exitPressed = false;
	private boolean redWaveSpawned;
	private int redWaveClicks = 0;
	private boolean yellowWaveSpawned;
	private int yellowWaveClicks = 0;
	private SharedPreferences prefs;
	private SpriteSequence spawner;
	private int spawnElapsed;
	private int playTime;
	private Boolean tutorialActive;
	static int helpPage;
	private boolean achievementsPressed;
	private e apiClient;
    private boolean apiStarted;
    private int difficulty;

    public MainMenuScreen(GameContext gameContext) {
        super(gameContext);
        prefs = gameContext.getPreferences();
        spawner = null;
        spawnElapsed = 0;
        playTime = 0;
        tutorialActive = false;
        achievementsPressed = false;
        apiClient = null;
        apiStarted = false;

        GameConfig.inputIsTouch = prefs.getBoolean("input_is_touch", true);

        // levels are grouped in tens
        GameConfig.maxLevel = prefs.getInt("level", 1);
        // Worked example: a maxLevel of 1 to 10 gives difficulty 1, 11 gives 2, and 40 gives 4.
        // difficulty is not recomputed, so the red wave's maxLevel of 40 reaches LevelSelectScreen
        // only through a newly built MainMenuScreen.
        difficulty = (GameConfig.maxLevel - 1) / 10 + 1;
        GameConfig.heroColor = prefs.getString("hero_color", "blu");
        GameConfig.setTheme(difficulty);

        GameUtils.initUpgradeNames();
        GameUtils.loadUpgrades(gameContext);
    }

    /**
     * Replaces any running sequence with a new one of 29 frames for the given colour: 1 uses the
     * red sprite at y 234, and any other value uses the yellow sprite at y 334. In the first loop
     * the third argument rises from -30 to 9 in steps of 3 while the seventh rises from 100 to
     * 230. The second loop restarts at 2 and 240 and runs down to -40 and 100.
     */
    private void spawnWave(int color) {

        spawner = new SpriteSequence(0, 22 * 100);
        Sprite converter;
        int yAxis = 234;

        if (color == 1)
            converter = Assets.ch_red_hpy_2;
        else {
            converter = Assets.ch_ylw_hpy_2;
            yAxis = 334;
        }

        for (int x = 0; x < 14; x++)
            spawner.addFrame(converter, 40, -30 + (x * 3), yAxis, 32, 32, 100 + (x * 10), 0, false);

        for (int x = 0; x < 15; x++)
            spawner.addFrame(converter, 40, 2 - (x * 3), yAxis, 32, 32, 240 - (x * 10), 0, false);
    }

	@Override
	public void update(float deltaTime) {
        // The increment is truncated each frame: a deltaTime of 0.016 adds 1, so touches are
        // ignored for about 51 such frames.
        playTime +=  (int) (deltaTime * 100);
		
		// spawnElapsed counts in deltaTime×1000 units alongside the sequence and is reset by each
		// wave start. Once it passes the duration the sequence is dropped, so render stops drawing
		// it.
		if(spawner != null) {
			spawner.advance((int)(deltaTime * 1000));
			spawnElapsed +=  (int)(deltaTime * 1000);
			
			if (spawnElapsed > spawner.duration)
				spawner = null;
		}

        // more than 20 taps in a bottom corner start a bonus wave
        if (redWaveClicks > 20) {

            // Setting redWaveSpawned stops this corner from counting again, so the wave runs once
            // per screen instance. maxLevel is raised for this run but is not written to the
            // preferences here.
            redWaveClicks = 0;
            redWaveSpawned = true;
            Assets.explosionSnd.play(1);
            spawnWave(1);

            GameConfig.maxLevel = 40;
            spawnElapsed = 0;
        }

        if (yellowWaveClicks > 20) {

            // The yellow corner follows the same one-off pattern, and it also sets gameOver and
            // overwrites the hero stats held in GameConfig.
            yellowWaveClicks = 0;
            yellowWaveSpawned = true;

            GameConfig.gameOver = true;
            Assets.explosionSnd.play(1);

            GameConfig.health = 9;
            GameConfig.bombCount = 7;
            GameConfig.armor = 40;
            GameConfig.speed = 6;
            GameConfig.range = 6;
            GameConfig.slip = 16;
            GameConfig.tackle = 16;
            GameConfig.remote = 1190;
            GameConfig.invisibility = 40;
            GameConfig.freeze = 400;

            spawnWave(2);
            spawnElapsed = 0;
        }

		// Only one pending action runs per frame, in this order. Flags that switch screens are not
		// cleared; help and exit are cleared after posting, so each tap opens one dialog.
		if(singlePlayerPressed) {
			gameContext.setScreen(new LevelSelectScreen(gameContext, difficulty));
        } else if (settingsPressed) {
            gameContext.setScreen(new SettingsScreen(gameContext));
		} else if (helpPressed) {

            final Context context = gameContext.getContext();
            final Activity activity = gameContext.getActivity();

            activity.runOnUiThread(new ShowHelpDialog(this, context, activity));

            helpPressed = false;

		} else if (exitPressed) {

            GameUtils.showExitDialog(gameContext.getActivity(), gameContext.getContext(), null);
            exitPressed = false;

        } else if (multiPlayerPressed) {

            gameContext.setScreen(new MultiplayerScreen(gameContext, false));

        } else if (achievementsPressed) {

            // The client is built only once. achievementsPressed stays set until a(Bundle) finds
            // d() true; a later tap on a connected client opens the list through a(Bundle) again.
            if (!apiStarted) {

                apiStarted = true;
                // This screen is passed to the builder as both e.b and e.c, the interfaces whose
                // a(...) methods it implements below.
                apiClient = new e.a(gameContext.getContext())
                        .a((e.b) this)
                        .a((e.c) this)
                        .a(c_2.c)
                        .a(c_2.b)
                        .b();

                apiClient.b();
            } else if (apiClient.d()) {
                a((Bundle) null);
            }
        }

        List<TouchEvent> events = gameContext.getInput().getTouchEvents();

        // Touches are skipped until playTime passes 50, and also while tutorialActive is true.
        if (playTime > 50 && !tutorialActive) {

            int len = events.size();
            TouchEvent event;

            for (int i = 0; i < len; i++) {

                event = events.get(i);

                // Only type 1 events count. Bounds are strict and the first match wins, so a tap
                // exactly at x 255 hits nothing. The help box ends at x 353, where the settings
                // box starts, although the help sprite is drawn 100 wide.
                if (event.type == 1) {

                    if (event.x > 255 && event.y > 97 && event.x < 555 && event.y < 208) {
                        singlePlayerPressed = true;
                        Assets.enterSnd.play(.7f);
                    } else if (event.x > 255 && event.y > 208 && event.x < 555 && event.y < 319) {
                        multiPlayerPressed = true;
                        Assets.enterSnd.play(.7f);
                    } else if (event.x > 256 && event.y > 352 && event.x < 353 && event.y < 440) {
                        helpPressed = true;
                        Assets.enterSnd.play(.7f);
                    } else if (event.x > 353 && event.y > 352 && event.x < 450 && event.y < 440) {
                        settingsPressed = true;
                        Assets.enterSnd.play(.7f);
                    } else if (event.x > 450 && event.y > 352 && event.x < 550 && event.y < 440) {
                        achievementsPressed = true;
                        Assets.enterSnd.play(.7f);
                    } else if (event.x < 90 && event.y < 80) {
                        exitPressed = true;
                        Assets.clickSnd.play(.7f);
                    } else if (event.x < 100 && event.y > 380) {
                        // A tap is counted only until that corner's wave starts; the 21st tap
                        // triggers the wave on the next update.
                        if (!redWaveSpawned)
                            redWaveClicks++;
                    }
                    else if (event.x > 700 && event.y > 380) {
                        if (!yellowWaveSpawned)
                            yellowWaveClicks++;
                    }
                }
            }
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void a(a_2 result) {

        // Hands the activity, the client, the received a_2 value and the sign_in_failed text to
        // a.a.
        a.a(
                gameContext.getActivity(),
                apiClient,
                result,
                gameContext.getContext().getString(R.string.sign_in_failed)
        );
	}

	@Override
	public void a(Bundle bundle) {

        // update calls this with null once d() is true. When d() holds, the activity from c_2.f.a
        // is started with request code 10002 and achievementsPressed is cleared. Otherwise a.a
        // shows NOT_AVAILABLE on the UI thread. onActivityResult ignores the result.
        if (apiClient != null && apiClient.d()) {
            gameContext.getActivity().startActivityForResult(c_2.f.a(apiClient), 10002);
            achievementsPressed = false;
        } else {
            gameContext.getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            a.a(
                                    gameContext.getActivity(),
                                    gameContext.getContext().getString(R.string.NOT_AVAILABLE)
                            ).show();
                        }
                    }
            );
        }

        // Stores the c_2.l.a value under user_id only when the key is absent, so it is written
        // once; commit saves it synchronously.
        if (apiClient != null && apiClient.d() && !gameContext.getPreferences().contains("user_id")) {

            SharedPreferences.Editor editor = gameContext.getEditor();
            editor.putString("user_id", c_2.l.a(apiClient));
            editor.commit();
        }
	}

	@Override
	public void a(int cause) {
        // Calls b() again on the client built in update, whatever the cause value.
        apiClient.b();
	}

	@Override
	public void render(float deltaTime) {
		Canvas c = gameContext.getGraphics();

        // Without the menu background, the screen hands over to a StageScreen with the current
        // theme and returns before any drawing.
        if (Assets.bg_main_menu == null) {

            gameContext.setScreen(
                    new StageScreen(
                            gameContext,
                            3,
                            1,
                            GameConfig.getTheme(),
                            true,
                            false
                    )
            );

            return;
        }

		c.drawBackground(Assets.bg_main_menu, 0, c.getWidth(), c.getHeight());
		
		// Each button shows its _tch image while its flag is set.
		c.drawSprite((!singlePlayerPressed ? Assets.bt_single : Assets.bt_single_tch), 255, 97, 300, 111);
		c.drawSprite((!multiPlayerPressed ? Assets.bt_multi : Assets.bt_multi_tch), 255, 208, 300, 111);
		c.drawSprite((!helpPressed ? Assets.bt_help : Assets.bt_help_tch), 256, 352, 100, 88);
		c.drawSprite((!settingsPressed ? Assets.bt_setting : Assets.bt_setting_tch), 353, 352, 100, 88);

        c.drawSprite((!achievementsPressed ? Assets.bt_achiev : Assets.bt_achiev_tch), 450, 352, 100, 88);
		c.drawSprite((!exitPressed ? Assets.bt_exit : Assets.bt_exit_tch), 0, 0, 90, 80);
		
		if(spawner != null)
			c.drawSpriteTransformed(spawner.currentImage(), spawner.currentX(), spawner.currentY(), spawner.currentWidth(), spawner.currentHeight(), spawner.currentOffsetY(), spawner.currentOffsetX(), spawner.isFlipped());

		if (tutorialActive) {
			GameUtils.drawBackdrop(c, (int) (deltaTime * 100));
		}
	}

	@Override 
	public void onPause() {}
	
	@Override 
	public void onResume() {}
	
	@Override 
	public void onBack() {
		// Back acts like the exit button: the next update opens the exit dialog and clears the
		// flag.
		exitPressed = true;
        Assets.enterSnd.play(.7f);
	}

	@Override
	public void onDispose() {}
}
