/*
 * Sends one tracking event for a plan to the provider's track URI. It passes plan id, event name
 * and the owner's extra JSON as a query's selection arguments. The cursor that comes back is
 * closed unread, and the log goes through secretDebug.
 */
package com.transsion.gamead.proguard;

import android.database.Cursor;
import android.net.Uri;

public final class ReportEventTask implements Runnable {

    public final AdInfoManager owner;
    public final String eventName;
    public final String planId;

    public ReportEventTask(AdInfoManager owner, String eventName, String planId) {
        this.owner = owner;
        this.eventName = eventName;
        this.planId = planId;
    }

    @Override
    public void run() {
        String msg = new StringBuilder("Report event = ").append(eventName)
                .append(", plan id = ").append(planId)
                .toString();
        GameAdLog.secretDebug("GAD_Interstitial", msg);
        Cursor cursor = owner.resolver.query(
                Uri.parse("content://com.common.bgainfo.provider/track"),
                null, null,
                new String[]{planId, eventName, AdInfoManager.buildExtraJson(owner)},
                null);
        // ContentResolver.query may return null, so the cursor is checked before closing.
        if (cursor != null) {
            cursor.close();
        }
    }
}
