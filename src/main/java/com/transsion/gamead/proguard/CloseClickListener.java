/*
 * Click handler that logs and closes its owning GameFloatAd, passing true to GameFloatAd.close.
 */
package com.transsion.gamead.proguard;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final GameFloatAd owner;

    CloseClickListener(GameFloatAd owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AdLog.debug("GAD_Native", "Close float ad by clicked.");
        GameFloatAd.close(owner, true);
    }
}
