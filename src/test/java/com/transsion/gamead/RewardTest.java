/*
 * Checks the rewarded ad: a show before load fails with -3, and the load listener shows the ad on
 * the first onAdLoaded. The reward and close follow, and then an automatic reload makes it ready
 * again. The exact callback order and the analytics actions under the current source's name are
 * both asserted.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.transsion.gamead.adconfig.AdConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Through AdMob; the subclasses run the same job through TopOn and Hisavana. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    int source() {
        return 2;
    }

    @Test
    public void loadShowEarnCloseAndReadyAgainAfterTheReload() throws Exception {
        Activity game = SdkRun.startGame(source());
        List<String> calls = new ArrayList<>();
        GameAdRewardShowListener show = SdkRun.recorder(GameAdRewardShowListener.class, calls);
        AdHelper.showReward(game, show);
        AdHelper.loadReward(game, new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                calls.add("onAdLoaded");
                // Shows only on the first load. Otherwise the reload after close would show a
                // second ad.
                if (Collections.frequency(calls, "onAdLoaded") == 1) {
                    AdHelper.showReward(game, show); // as a game does once the ad is loaded
                }
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                calls.add("onAdFailedToLoad " + code);
            }
        });
        // The second onAdLoaded is the reload after close. It ends the sequence and makes
        // isRewardReady true.
        assertTrue(SdkRun.until(() -> Collections.frequency(calls, "onAdLoaded") == 2, 5000));
        assertTrue(AdHelper.isRewardReady());
        List<String> expected = new ArrayList<>(Arrays.asList("onShowFailed -3", "onAdLoaded", "onShow",
                "onAdImpression", "onUserEarnedReward", "onClose", "onAdLoaded"));
        if (source() != 2) {
            expected.remove("onAdImpression"); // TopOn and Hisavana tell no impression of their own
        }
        assertEquals(expected, calls);
        String source = AdConfigHelper.getAdSourceName();
        assertTrue(SdkRun.tracked("reward").containsAll(Arrays.asList("load " + source, "show " + source,
                "getReward " + source, "close " + source)));
    }
}
