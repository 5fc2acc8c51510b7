/*
 * Handles the help dialog's OK button: it plays the click sound at volume 0.7 and dismisses the
 * dialog, leaving helpPage unchanged.
 */
package com.caldelia.bomby;

import android.app.Dialog;
import android.view.View;

final class CloseHelpListener implements View.OnClickListener {

    final ShowHelpDialog owner;
    final Dialog dialog;

    CloseHelpListener(ShowHelpDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Assets.clickSnd.play(.7f);
        dialog.dismiss();
    }
}
