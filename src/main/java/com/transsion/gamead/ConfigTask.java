/*
 * Background step that loads the SDK config and, on success, schedules the upgrade dialog, reports
 * the detected game engine, starts the ad network and fires channel and tracking events. It then
 * takes part in the configReady handshake with the network callbacks to decide who marks init
 * complete.
 */
package com.transsion.gamead;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.InitState;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.BackInterceptProvider;
import com.transsion.gamead.proguard.SdkTypeReporter;
import com.transsion.gamead.proguard.SourceRequestEvent;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;

class ConfigTask implements Runnable {
    final AdInitializer initializer;

    ConfigTask(AdInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void run() {
        AdLog.debug("GAD_Info", "Check and config sdk.");
        if (AdInitializer.loadSdkConfig(initializer)) {
            // Shows the upgrade dialog one second later on the main handler, after loadSdkConfig
            // has configured it.
            initializer.handler.postDelayed(new DelayedRefreshTask(this), 1000L);
            // 检测游戏引擎类型
            String engine = "Other";
            // The engine is detected by probing for classes: Cocos first, then either Unity class,
            // and "Other" when none loads.
            try {
                Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
                engine = "Cocos";
            } catch (ClassNotFoundException e) {
                try {
                    Class.forName("com.unity3d.player.UnityPlayer");
                    engine = "Unity";
                } catch (ClassNotFoundException noUnityPlayer) {
                    try {
                        Class.forName("com.unity3d.player.UnityPlayerActivity");
                        engine = "Unity";
                    } catch (ClassNotFoundException noUnityPlayerActivity) {
                        engine = "Other";
                    }
                }
            }
            new SdkTypeReporter(engine).track();
            initializer.adSourceInit();
            new SourceRequestEvent().setInitAction().track();
            TrackerChannel trackerChannel = TrackerHelper.getTracker(TrackerChannel.class);
            ChannelHelper.getChannel(trackerChannel);
            BackInterceptProvider.getManager();

            // Source 3 has no completion callback, so it completes here; for other sources this
            // completes only if the network callback already set configReady. Setting the flag
            // afterwards lets a later callback finish instead.
            if (AdConfigHelper.getAdSource() == 3 || AdInitializer.configReady) {
                AdInitializer.reportLaunchTime(initializer);
                AdLog.debug("GAD_Info", "Init sdk config complete.");

                AdInitializer.setState(InitState.INIT_STATE_COMPLETE);
            }
            AdInitializer.configReady = true;

        } else {
            // The error state was already set by loadAssetConfig, whose failure is the only way
            // loadSdkConfig returns false, and nothing else starts.
            AdLog.error("GAD_Info", "Init failed.Please check game_sdk_config.json file.");
        }
    }
}
