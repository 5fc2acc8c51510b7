/*
 * Builds and shows the credits dialog on the UI thread, reusing the input layout. Its text view
 * gets the credits string, and its cancel button becomes an OK that closes through
 * CloseCreditsListener. The containers of the touch and tilt buttons are removed.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

final class ShowCreditsDialog implements Runnable {

    final SettingsScreen screen;
    final Context context;
    final Activity activity;

    ShowCreditsDialog(SettingsScreen screen, Context context, Activity activity) {
        this.screen = screen;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so only the OK button closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.input);

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView creditsText = (TextView) dialog.findViewById(R.id.text_dialog);
        creditsText.setText(screen.gameContext.getActivity().getString(R.string.credits));

        Button ok = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        ok.setText(activity.getString(R.string.OK));
        ok.setOnClickListener(new CloseCreditsListener(this, dialog));

        // Each button's parent is detached from its grandparent, which hides the button along with
        // its container. If both buttons share one parent, the second lookup finds that parent
        // already detached: its getParent() is null, so nothing more is removed.
        View left = (Button) dialog.findViewById(R.id.btn_touch);
        ViewGroup parent = (ViewGroup) left.getParent();
        ViewGroup grandParent = (ViewGroup) parent.getParent();

        if (grandParent != null) {
            grandParent.removeView(parent);
        }

        View right = (Button) dialog.findViewById(R.id.btn_tilt);
        parent = (ViewGroup) right.getParent();
        grandParent = (ViewGroup) parent.getParent();

        if (grandParent != null) {
            grandParent.removeView(parent);
        }

        dialog.show();
    }
}
