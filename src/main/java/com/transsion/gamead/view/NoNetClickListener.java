/*
 * Closes the no-network dialog on a tap and sets the shared flag that makes showIfOffline return
 * early. It then reports a click event.
 */
package com.transsion.gamead.view;

import android.view.View;

import com.transsion.gamead.AdUtils;

class NoNetClickListener implements View.OnClickListener {
    final NoNetDialog noNetDialog;

    NoNetClickListener(NoNetDialog noNetDialog) {
        this.noNetDialog = noNetDialog;
    }

    @Override
    public void onClick(View view) {
        noNetDialog.dismiss();
        NoNetDialog.networkRestored = true;
        AdUtils.trackEvent("NoNetDialog", "click", null, null);
    }
}
