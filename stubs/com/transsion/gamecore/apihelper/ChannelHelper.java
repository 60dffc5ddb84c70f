// Stand-in for the game-core library's ChannelHelper, written for this project from its callers:
// getChannel(tracker) returns GameCoreInitializer.get().channel; when that is still empty it reads
// the manifest channel (ChanneltHelper) and stores it there. The tracker is only logged.
package com.transsion.gamecore.apihelper;

import android.text.TextUtils;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.channel.ChanneltHelper;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.util.GameSDKUtils;

public final class ChannelHelper {

    private ChannelHelper() {
    }

    public static String getChannel(TrackerChannel tracker) {
        GameCoreInitializer core = GameCoreInitializer.get();
        if (TextUtils.isEmpty(core.channel)) {
            String manifestChannel = ChanneltHelper.getChannelWithManifest();
            if (!TextUtils.isEmpty(manifestChannel)) {
                core.channel = manifestChannel;
            }
        }
        String channel = core.channel == null ? "" : core.channel;
        GameSDKUtils.LOG.d("ChannelHelper: channel = \"" + channel + "\" (tracker " + tracker + ")");
        return channel;
    }
}
