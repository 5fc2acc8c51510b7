package com.caldelia.bomby.framework;

import android.content.Intent;

/**
 * One screen of the game. The game loop calls update and then render once per frame; the other
 * hooks follow the activity.
 */
public abstract class BaseScreen {

    /** The services of the game this screen belongs to. */
    public final GameContext gameContext;

    public BaseScreen(GameContext gameContext) {
        this.gameContext = gameContext;
    }

    /**
     * Advances the screen by one frame.
     * @param deltaTime time since the previous frame, in seconds
     */
    public abstract void update(float deltaTime);

    /**
     * Draws the screen.
     * @param deltaTime time since the previous frame, in seconds
     */
    public abstract void render(float deltaTime);

    /** Called when the activity pauses. */
    public void onPause() {
    }

    /** Called when the activity resumes. */
    public void onResume() {
    }

    /** Called when the back key is pressed. */
    public void onBack() {
    }

    /** Called when the screen is replaced or the activity is destroyed. */
    public void onDispose() {
    }

    /** Receives every result of an activity started for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
