/*
 * Builds the paged help dialog on the UI thread from the input layout. The text view starts on
 * help_0, and OK closes through CloseHelpListener. The touch and tilt buttons are relabelled next
 * and back and wired to NextHelpListener and PreviousHelpListener, which share the text view and
 * the dialog.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

final class ShowHelpDialog implements Runnable {

    final MainMenuScreen screen;
    final Context context;
    final Activity activity;

    ShowHelpDialog(MainMenuScreen screen, Context context, Activity activity) {
        this.screen = screen;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        final TextView textView;

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // The window is set to half the display in each direction; for example, 1920 by 1080 gives
        // 960 by 540.
        dialog.getWindow().setLayout(width / 2, height / 2);
        dialog.setContentView(R.layout.input);

        // This ARGB colour has an alpha of 0x33 out of 0xFF, giving a mostly see-through black
        // behind the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x33000000));

        textView = (TextView) dialog.findViewById(R.id.text_dialog);
        textView.setTextSize(17.0f);
        textView.setText(activity.getString(R.string.help_0));

        // Resets the shared page counter to match help_0, since an earlier closing may have left
        // it at 14 or -1.
        MainMenuScreen.helpPage = 0;

        Button ok = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        ok.setOnClickListener(new CloseHelpListener(this, dialog));

        Button forward = (Button) dialog.findViewById(R.id.btn_touch);
        forward.setText(activity.getString(R.string.next));
        forward.setOnClickListener(new NextHelpListener(this, textView, dialog));

        Button back = (Button) dialog.findViewById(R.id.btn_tilt);
        back.setText(activity.getString(R.string.back));
        back.setOnClickListener(new PreviousHelpListener(this, textView, dialog));

        dialog.show();
    }
}
