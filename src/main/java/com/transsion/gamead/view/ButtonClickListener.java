/*
 * Adapts a button's view click to a DialogInterface click. It passes the holder's dialog with
 * which set to 0 to the listener, and does nothing when the listener is null.
 */
package com.transsion.gamead.view;

import android.content.DialogInterface;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;
    final DialogInterface.OnClickListener listener;

    ButtonClickListener(UpgradeDialog upgradeDialog, DialogInterface.OnClickListener listener) {
        this.upgradeDialog = upgradeDialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(upgradeDialog.dialog, 0);
        }
    }
}
