/*
 * Moves the help dialog forward one page. The shared MainMenuScreen.helpPage counter is
 * incremented, pages 1 to 13 show their matching help string, and reaching 14 dismisses the
 * dialog. ShowHelpDialog resets the counter to 0 and PreviousHelpListener moves it back, so both
 * listeners and the dialog share it.
 */
package com.caldelia.bomby;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

final class NextHelpListener implements View.OnClickListener {

    /**
     * owner supplies the activity whose getString loads each page's text.
     */
    final ShowHelpDialog owner;
    final TextView helpText;
    final Dialog dialog;

    NextHelpListener(ShowHelpDialog owner, TextView helpText, Dialog dialog) {
        this.owner = owner;
        this.helpText = helpText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Assets.clickSnd.play(.7f);
        // Example: from page 13 the counter becomes 14, no text is set and the dialog closes.
        // helpPage then stays at 14 until the dialog is opened again. Any value above 14 changes
        // nothing here.
        MainMenuScreen.helpPage++;

        if (MainMenuScreen.helpPage == 1)
            helpText.setText(owner.activity.getString(R.string.help_1));
        else if (MainMenuScreen.helpPage == 2)
            helpText.setText(owner.activity.getString(R.string.help_2));
        else if (MainMenuScreen.helpPage == 3)
            helpText.setText(owner.activity.getString(R.string.help_3));
        else if (MainMenuScreen.helpPage == 4)
            helpText.setText(owner.activity.getString(R.string.help_4));
        else if (MainMenuScreen.helpPage == 5)
            helpText.setText(owner.activity.getString(R.string.help_5));
        else if (MainMenuScreen.helpPage == 6)
            helpText.setText(owner.activity.getString(R.string.help_6));
        else if (MainMenuScreen.helpPage == 7)
            helpText.setText(owner.activity.getString(R.string.help_7));
        else if (MainMenuScreen.helpPage == 8)
            helpText.setText(owner.activity.getString(R.string.help_8));
        else if (MainMenuScreen.helpPage == 9)
            helpText.setText(owner.activity.getString(R.string.help_9));
        else if (MainMenuScreen.helpPage == 10)
            helpText.setText(owner.activity.getString(R.string.help_10));
        else if (MainMenuScreen.helpPage == 11)
            helpText.setText(owner.activity.getString(R.string.help_11));
        else if (MainMenuScreen.helpPage == 12)
            helpText.setText(owner.activity.getString(R.string.help_12));
        else if (MainMenuScreen.helpPage == 13)
            helpText.setText(owner.activity.getString(R.string.help_13));
        else if (MainMenuScreen.helpPage == 14)
            dialog.dismiss();
    }
}
