/*
 * Consumes the back key for the upgrade dialog by returning true, so back cannot close it; other
 * keys return false and get default handling.
 */
package com.transsion.gamead.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    BackKeyListener(UpgradeDialog upgradeDialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
