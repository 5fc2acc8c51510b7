/*
 * Runnable that re-anchors the tutorial dialog's window to the top end without dimming whenever
 * the player's y coordinate crosses 240.
 */
package com.caldelia.bomby;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

final class TutorialLayoutUpdater implements Runnable {

    final TutorialOverlay overlay;

    TutorialLayoutUpdater(TutorialOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        // Below 240 counts as compact; compactLayout starts true, so the first change comes once y
        // reaches 240, e.g. y = 300, and tutorialDialog must exist by then.
        boolean compact = overlay.player.y < 240;
        if (compact != overlay.compactLayout) {
            overlay.compactLayout = compact;
            Window window = overlay.tutorialDialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.TOP | Gravity.END;
            window.setAttributes(windowParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
