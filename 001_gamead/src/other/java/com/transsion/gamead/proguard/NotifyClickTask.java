/*
 * Reports a click for owner.cacheKey by querying the provider's openHalfPage URI. The call travels
 * in the selection arguments (key, an empty string and the owner's extra JSON). The returned
 * cursor is only closed, never read.
 */
package com.transsion.gamead.proguard;

import android.database.Cursor;
import android.net.Uri;

public final class NotifyClickTask implements Runnable {

    public final AdInfoManager owner;

    public NotifyClickTask(AdInfoManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GameAdLog.secretDebug("GAD_Interstitial",
                new StringBuilder("Notify call click , the plan id =")
                        .append(owner.cacheKey)
                        .toString());
        Cursor cursor = owner.resolver.query(
                Uri.parse("content://com.common.bgainfo.provider/openHalfPage"),
                null, null,
                new String[]{owner.cacheKey, "", AdInfoManager.buildExtraJson(owner)},
                null);
        // ContentResolver.query can return null, hence the check before closing.
        if (cursor != null) {
            cursor.close();
        }
    }
}
