/*
 * Turns a View click on an UpgradeDialog button into a DialogInterface.OnClickListener call. It
 * passes the owner's AlertDialog and a fixed which value of 0.
 */
package com.transsion.gamead.view;

import android.content.DialogInterface;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final DialogInterface.OnClickListener callback;
    final UpgradeDialog owner;

    ButtonClickListener(UpgradeDialog owner, DialogInterface.OnClickListener onClickListener) {
        this.owner = owner;
        this.callback = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // A null callback makes the button do nothing.
        if (callback != null) {
            callback.onClick(this.owner.dialog, 0);
        }
    }
}
