/*
 * Drives the interstitial through refused shows, a duplicate load, a show and the automatic reload
 * after close, then through showInterstitialWhenLoaded. All callbacks are recorded in one list
 * whose exact order is asserted. The analytics events are checked for the load, userShow, show and
 * close actions under the current source's name.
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
public class InterstitialTest {

    int source() {
        return 2;
    }

    @Test
    public void loadShowCloseReloadAndShowWhenLoaded() throws Exception {
        Activity game = SdkRun.startGame(source());
        List<String> calls = new ArrayList<>();
        GameAdShowListener show = SdkRun.recorder(GameAdShowListener.class, calls);
        GameAdLoadListener load = SdkRun.recorder(GameAdLoadListener.class, calls);
        // No ad is loaded yet, so this gives -3. The null activity on the next line gives -30.
        AdHelper.showInterstitial(game, show);
        AdHelper.showInterstitial(null, show);
        AdHelper.loadInterstitial(game, load);
        // A second load while the first one runs is refused with -50.
        AdHelper.loadInterstitial(game, SdkRun.recorder(GameAdLoadListener.class, calls));
        assertTrue(SdkRun.until(() -> calls.contains("onAdLoaded"), 5000));
        assertTrue(AdHelper.isInterstitialReady());
        AdHelper.showInterstitial(game, show);
        // After close the SDK reloads by itself. The second onAdLoaded marks that reload, so the
        // sequence is complete.
        assertTrue(SdkRun.until(() -> Collections.frequency(calls, "onAdLoaded") == 2, 5000));
        List<String> expected = new ArrayList<>(Arrays.asList("onShowFailed -3", "onShowFailed -30",
                "onAdFailedToLoad -50", "onAdLoaded", "onShow", "onAdImpression", "onClose", "onAdLoaded"));
        if (source() != 2) {
            expected.remove("onAdImpression"); // TopOn and Hisavana tell no impression of their own
        }
        assertEquals(expected, calls);
        // The source name that the analytics events carry. It depends on which source was stored.
        String source = AdConfigHelper.getAdSourceName();
        assertTrue(SdkRun.tracked("interstitial").containsAll(Arrays.asList("load " + source,
                "userShow " + source, "show " + source, "close " + source)));

        // when loaded: with no ad of its own yet it loads one and says not ready; then it shows
        calls.clear();
        AdHelper.showInterstitialWhenLoaded(game, show);
        assertEquals(Collections.singletonList("onShowFailed -3"), calls);
        // The third "load" event: the first load, the reload after close, and the load started by
        // showInterstitialWhenLoaded.
        assertTrue(SdkRun.until(() -> Collections.frequency(SdkRun.tracked("interstitial"), "load " + source) == 3, 5000));
        AdHelper.showInterstitialWhenLoaded(game, show);
        assertTrue(SdkRun.until(() -> calls.contains("onClose"), 5000));
        assertTrue(calls.contains("onShow"));
    }
}
