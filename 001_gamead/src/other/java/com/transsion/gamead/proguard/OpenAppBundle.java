package com.transsion.gamead.proguard;

import com.transsion.gamead.GameAdGlobals;
import com.transsion.gamead.GameAdHolder;

/**
 * Analytics event naming the app-open target; the no-argument form takes the unit id from
 * GameAdHolder.
 */
public final class OpenAppBundle extends AdTargetEvent {

    public OpenAppBundle() {
        super();
        bundle.putString("target", "appOpen");
        // Reading this field makes sure GameAdGlobals is initialized.
        String tag = GameAdGlobals.tag;
        bundle.putString("value", GameAdHolder.instance.openUnitId);
    }

    public OpenAppBundle(String id) {
        super();
        bundle.putString("target", "appOpen");
        bundle.putString("value", id);
    }
}
