/*
 * Consumes the Back key so the upgrade dialog cannot be closed with it. The dialog passed to the
 * constructor is not stored.
 */
package com.transsion.gamead.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    BackKeyListener(UpgradeDialog dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
