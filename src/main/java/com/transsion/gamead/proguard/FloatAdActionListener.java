/*
 * Callbacks for float ad click, open, open result and close; close tells a user close from a
 * program-triggered one.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdTrackingInfo;

public interface FloatAdActionListener {
    void reportClick(AdTrackingInfo info);

    void reportOpen(AdTrackingInfo info);

    void reportOpenResult(AdTrackingInfo info, CallbackResult<String> result);

    void reportClose(AdTrackingInfo info, boolean isUserClose);
}
