/*
 * Shows the input-mode dialog on the UI thread, using the input layout at half the display size
 * with a transparent background. Its OK button closes without changes. The touch and tilt buttons
 * go to TouchInputListener and TiltInputListener, which reach the settings editor through this
 * object's screen field.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.widget.Button;

final class ShowInputDialog implements Runnable {

    final SettingsScreen screen;
    final Context context;
    final Activity activity;

    ShowInputDialog(SettingsScreen screen, Context context, Activity activity) {
        this.screen = screen;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so the user must make a choice or press OK to close it.
        dialog.setCancelable(false);

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // The layout is set before the content view and background; for example, 1280 by 720 gives
        // 640 by 360.
        dialog.getWindow().setLayout(width / 2, height / 2);
        dialog.setContentView(R.layout.input);

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button ok = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        ok.setOnClickListener(new CloseInputListener(this, dialog));

        Button touch = (Button) dialog.findViewById(R.id.btn_touch);
        touch.setOnClickListener(new TouchInputListener(this, dialog));

        Button tilt = (Button) dialog.findViewById(R.id.btn_tilt);
        tilt.setOnClickListener(new TiltInputListener(this, dialog));

        dialog.show();
    }
}
