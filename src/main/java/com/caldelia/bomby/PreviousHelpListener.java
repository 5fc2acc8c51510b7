/*
 * Moves the help dialog back one page through the shared MainMenuScreen.helpPage counter. Pages 0
 * to 13 show their help string, and stepping below page 0 closes the dialog. It mirrors
 * NextHelpListener, which counts the same field up.
 */
package com.caldelia.bomby;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

final class PreviousHelpListener implements View.OnClickListener {

    /**
     * owner supplies the activity used to look up each help string.
     */
    final ShowHelpDialog owner;
    final TextView helpText;
    final Dialog dialog;

    PreviousHelpListener(ShowHelpDialog owner, TextView helpText, Dialog dialog) {
        this.owner = owner;
        this.helpText = helpText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Assets.clickSnd.play(.7f);
        // Example: on the first page helpPage is 0, so Back makes it -1 and dismisses the dialog
        // without changing the text. From page 5 it becomes 4 and help_4 is shown. Values below -1
        // leave the dialog as it is.
        MainMenuScreen.helpPage--;

        if (MainMenuScreen.helpPage == 0)
            helpText.setText(owner.activity.getString(R.string.help_0));
        else if (MainMenuScreen.helpPage == 1)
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
        else if (MainMenuScreen.helpPage == -1)
            dialog.dismiss();
    }
}
