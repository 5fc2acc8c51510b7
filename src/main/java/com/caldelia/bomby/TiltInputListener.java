/*
 * Selects tilt input. It stores false under input_is_touch through the settings editor and mirrors
 * it into GameConfig.inputIsTouch. It then plays a click, shows the tilt_is_mover toast and closes
 * the dialog.
 */
package com.caldelia.bomby;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

final class TiltInputListener implements View.OnClickListener {

    final ShowInputDialog owner;
    final Dialog dialog;

    TiltInputListener(ShowInputDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        owner.screen.editor.putBoolean("input_is_touch", false);
        GameConfig.inputIsTouch = false;
        owner.screen.editor.commit();

        Assets.clickSnd.play(.7f);

        Toast
                .makeText(owner.context, R.string.tilt_is_mover, Toast.LENGTH_SHORT)
                .show();

        dialog.dismiss();
    }
}
