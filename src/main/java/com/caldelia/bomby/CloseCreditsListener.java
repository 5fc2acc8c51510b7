/*
 * Closes the credits dialog when its OK button is clicked. It first plays the click sound at
 * volume 0.7, then dismisses the dialog.
 */
package com.caldelia.bomby;

import android.app.Dialog;
import android.view.View;

final class CloseCreditsListener implements View.OnClickListener {

    final ShowCreditsDialog owner;
    final Dialog dialog;

    CloseCreditsListener(ShowCreditsDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Assets.clickSnd.play(.7f);
        dialog.dismiss();
    }
}
