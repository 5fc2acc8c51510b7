/*
 * Runs the settings menu. update first handles the flags set by the previous frame's touches, then
 * reads new touches. Calibrate and credits post dialogs to the UI thread, the hero button steps
 * through four stored colours, and done or back return to a new MainMenuScreen. The sound box
 * toggles at once inside the touch loop. Changes are written through the editor field, which
 * ShowInputDialog's listeners also use, and are mirrored into GameConfig.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.List;

final class SettingsScreen extends BaseScreen {

    private boolean creditsPressed = false;
	private boolean calibratePressed = false;
	private boolean donePressed = false;
	private boolean heroPressed = false;
	private String heroColor;
    SharedPreferences.Editor editor;

    SettingsScreen(GameContext gameContext) {
        super(gameContext);

        editor = gameContext.getEditor();
        SharedPreferences prefs = gameContext.getPreferences();
        // The colour comes from the preferences, defaulting to blu, rather than from
        // GameConfig.heroColor.
        heroColor = prefs.getString("hero_color", "blu");
    }

    @Override
    public void onBack() {
        // Back builds a fresh MainMenuScreen, which rereads its settings from the preferences.
        Assets.enterSnd.play(.7f);
        gameContext.setScreen(new MainMenuScreen(gameContext));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDispose() {

    }

    @Override
    public void update(float deltaTime) {

        // Only one pending flag is handled per update. Credits and calibrate are cleared after
        // posting, so each tap opens one dialog.
        if (creditsPressed) {

            creditsPressed = false;

            final Context context = gameContext.getContext();
            final Activity activity = gameContext.getActivity();

            activity.runOnUiThread(new ShowCreditsDialog(this, context, activity));

        } else if (calibratePressed) {

            final Context context = gameContext.getContext();
            final Activity activity = gameContext.getActivity();

            activity.runOnUiThread(new ShowInputDialog(this, context, activity));
            calibratePressed = false;
        } else if (donePressed) {

            Assets.enterSnd.play(.7f);
            gameContext.setScreen(new MainMenuScreen(gameContext));

        } else if (heroPressed) {

            // Cycles blu, red, grn, ylw, then back to blu. A stored value outside these four is
            // left as it is but is still written back.
            switch (heroColor) {
                case "blu":
                    heroColor = "red";
                    break;

                case "red":
                    heroColor = "grn";
                    break;

                case "grn":
                    heroColor = "ylw";
                    break;

                case "ylw":
                    heroColor = "blu";
                    break;
            }

            // commit stores the colour synchronously, and GameConfig.heroColor is updated so
            // screens built afterwards use it.
            editor.putString("hero_color", heroColor);
            editor.commit();
            GameConfig.heroColor = heroColor;
            heroPressed = false;
        }

        List<TouchEvent> events = gameContext.getInput().getTouchEvents();

        int len = events.size();
        TouchEvent event;
			
		for (int i = 0; i < len; i++) {

			event = events.get(i);
			
			// Only type 1 events count. The boxes use strict bounds and the first match wins.
			if (event.type == 1) {

				if (event.x > 225 && event.x < 385 && event.y > 110 && event.y < 252) { // Sound

                    // Sound is toggled here rather than through a flag. The click plays only when
                    // switching on, after soundOn has been set.
                    if (GameConfig.soundOn) {
                        editor.putBoolean("sound", false);
                        GameConfig.soundOn = false;
                    } else {
                        editor.putBoolean("sound", true);
                        GameConfig.soundOn = true;
                        Assets.clickSnd.play(.7f);
                    }

                    editor.commit();

				} else if (event.x > 420 && event.x < 580 && event.y > 110 && event.y < 252) { // Calibrate
					
					Assets.clickSnd.play(.7f);
					calibratePressed = true;
					
				} else if (event.x > 225 && event.x < 385 && event.y > 260 && event.y < 402) { // Hero
					
					Assets.clickSnd.play(.7f);
					heroPressed = true;
					
				} else if (event.x > 420 && event.x < 580 && event.y > 260 && event.y < 402) { // Credits
					
					Assets.clickSnd.play(.7f);
					creditsPressed = true;
					
				} else if (event.x > 355 && event.y > 400 && event.x < 445) { // Done
					// The done box has no upper limit on y, so any tap below y 400 between x 355
					// and 445 counts. donePressed is never cleared because update switches screens
					// on the next frame.
					donePressed = true;
				}
			}
		}
			
	}

    @Override
    public void render(float deltaTime) {

        Canvas c = gameContext.getGraphics();
        c.drawBackground(Assets.bg_main_menu, 0, c.getWidth(), c.getHeight());

        // Drawn from GameConfig.soundOn, since sound has no pressed flag.
        c.drawSprite((GameConfig.soundOn ? Assets.bt_sound_on : Assets.bt_sound_off), 225, 110, 160, 141);
        c.drawSprite((!calibratePressed ? Assets.bt_calibrate : Assets.bt_calibrate_tch), 420, 110, 160, 141);
        // an unknown colour keeps the calibrate button image
        Sprite heroSprite = !calibratePressed ? Assets.bt_calibrate : Assets.bt_calibrate_tch;

        switch (heroColor) {
            case "blu":
                heroSprite = Assets.bt_ch_blu;
                break;

            case "red":
                heroSprite = Assets.bt_ch_red;
                break;

            case "grn":
                heroSprite = Assets.bt_ch_grn;
                break;

            case "ylw":
                heroSprite = Assets.bt_ch_ylw;
                break;
        }

        c.drawSprite(heroSprite, 225, 260, 160, 141);
        c.drawSprite((!creditsPressed ? Assets.bt_credit : Assets.bt_credit_tch), 420, 260, 160, 141);
        c.drawSprite((!donePressed ? Assets.bt_done : Assets.bt_done_tch), 355, 400, 90, 80);
    }
}
