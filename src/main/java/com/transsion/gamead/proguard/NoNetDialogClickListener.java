/*
 * Click handler for the no-network dialog that closes it, sets the shared sShown flag and reports
 * a click event to analytics.
 */
package com.transsion.gamead.proguard;

import android.view.View;

public final class NoNetDialogClickListener implements View.OnClickListener {

    public final NoNetDialog dialog;

    public NoNetDialogClickListener(NoNetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        NoNetDialog.sShown = true;
        AnalyticsReporter.report("NoNetDialog", "click", null, null);
    }
}
