/*
 * Handles the input dialog's OK button: it closes the dialog without touching the stored input
 * mode, after playing the click sound at volume 0.7.
 */
package com.caldelia.bomby;

import android.app.Dialog;
import android.view.View;

final class CloseInputListener implements View.OnClickListener {

    final ShowInputDialog owner;
    final Dialog dialog;

    CloseInputListener(ShowInputDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Assets.clickSnd.play(.7f);
        dialog.dismiss();
    }
}
