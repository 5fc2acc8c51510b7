package com.caldelia.bomby;

import android.content.Intent;
import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.engine.animation.GameActivity;

/**
 * This is the main entry point of the game. It extends
 * <code>GameActivity</code> and supplies the first screen to display.
 */

public class BombyGame extends GameActivity
{


    /**
     * Overridden since all games must define the first <code>BaseScreen</code> they want to display.
     *
     * @return the <code>BaseScreen</code> which will be displayed first
     */

    @Override
    public final BaseScreen createScreen()
    {
        // The boolean and numeric arguments are passed through unchanged to StageScreen, which
        // decides what they mean.
        return new StageScreen(this, 1, 0, 0, true, false);
    }

    /**
     * Passes any result received from an operation on to the current screen's <code>onActivityResult()</code> for handling.
     *
     * @param requestCode the request code indicating the type of request
     * @param resultCode  value indicating whether result was successful or cancelled
     * @param chosen      the Intent
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent chosen)
    {
        // The base activity handles the result first. The current screen then receives every
        // result, whatever its request code.
        super.onActivityResult(requestCode, resultCode, chosen);
        synchronized (updateLock) {
            getCurrentScreen().onActivityResult(requestCode, resultCode, chosen);
        }

    }

    /**
     * Redirects a tap of the back key to the current screen.
     */

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() is not called, so the back key never finishes the activity by
        // itself. The current screen alone decides what back does.
        synchronized (updateLock) {
            getCurrentScreen().onBack();
        }
    }
}
