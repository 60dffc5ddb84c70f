/*
 * Click handler for the no-network banner. It dismisses the banner, sets the static noNetDismissed
 * flag so showIfNoNet stops showing it, and records a tracking event.
 */
package com.transsion.gamead.view;

import android.view.View;

import com.transsion.gamead.GameAdUtils;

class NoNetClickListener implements View.OnClickListener {

    final NoNetDialog dialog;

    NoNetClickListener(NoNetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        NoNetDialog.noNetDismissed = true;
        GameAdUtils.trackEvent("NoNetDialog", "click", null, null);
    }
}
