/*
 * Builds an analytics bundle whose "target" is "banner" and whose "value" is a banner unit id. The
 * no-argument constructor reads the id from GameAdHolder; the other constructor takes it from the
 * caller.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.GameAdGlobals;
import com.transsion.gamead.GameAdHolder;

public final class BannerBundle extends AdTargetEvent {

    public BannerBundle() {
        super();
        bundle.putString("target", "banner");
        // Reading this field makes sure GameAdGlobals is initialized.
        String tag = GameAdGlobals.tag;
        bundle.putString("value", GameAdHolder.instance.bannerUnitId);
    }

    public BannerBundle(String id) {
        super();
        bundle.putString("target", "banner");
        bundle.putString("value", id);
    }
}
