/*
 * Drives three ways of showing a banner on one game screen and checks the listener callbacks each
 * one produces. The callbacks go into one shared list through a recorder listener, and the list is
 * cleared before each phase. SdkRun.until polls for up to 5000 ms until the expected callback
 * arrives. The phases are: a self-placing banner view, showBanner/closeBanner with the SDK's own
 * container, and a caller-placed view. A last phase destroys a second screen while its banner is
 * still open and then checks that no later refresh produces any callback.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.impl.TGBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Through AdMob; the subclasses run the same job through TopOn and Hisavana. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Passed to SdkRun.startGame as the ad source; it is package-private and non-final, so a
     * subclass can return another value.
     */
    int source() {
        return 2;
    }

    /** The callbacks of the banner that showBanner shows: TopOn's gives no impression. */
    List<String> showBannerCalls() {
        return Arrays.asList("onAdLoaded", "onAdImpression");
    }

    @Test
    public void theThreeBannerApisShowABannerAndCloseIt() throws Exception {
        Activity game = SdkRun.startGame(source());
        ViewGroup content = game.findViewById(android.R.id.content);
        List<String> calls = new ArrayList<>();
        GameAdBannerListener listener = SdkRun.recorder(GameAdBannerListener.class, calls);
        List<String> shown = Arrays.asList("onAdLoaded", "onAdImpression");

        // load attaches this view to the activity's content view itself, so the test never adds
        // it.
        TGBannerView banner = AdHelper.newInstanceTGBannerView(game);
        banner.setListener(listener);
        banner.load(game);
        assertTrue(SdkRun.until(() -> calls.contains("onAdImpression"), 5000));
        assertEquals(shown, calls);
        assertSame(content, banner.getParent());
        assertEquals(1, banner.getChildCount());
        // close(game) detaches the view again, so its parent becomes null.
        banner.close(game);
        assertNull(banner.getParent());

        calls.clear();
        // The null-params call must report "onAdFailedToLoad -1", and that line must come first,
        // ahead of the second call's load callbacks.
        AdHelper.showBanner(game, null, listener);
        AdHelper.showBanner(game, new FrameLayout.LayoutParams(-1, -2), listener);
        // With the default list the expected count is 1 + 2 = 3: the one failure plus the shown
        // banner's callbacks.
        assertTrue(SdkRun.until(() -> calls.size() == 1 + showBannerCalls().size(), 5000));
        assertEquals("onAdFailedToLoad -1", calls.get(0));
        assertEquals(showBannerCalls(), calls.subList(1, calls.size()));
        // showBanner puts the banner into views with these ids, and closeBanner removes the
        // banner_ad view.
        assertNotNull(game.findViewById(R.id.banner_ad_container));
        assertNotNull(game.findViewById(R.id.banner_ad));
        AdHelper.closeBanner(game);
        assertNull(game.findViewById(R.id.banner_ad));

        calls.clear();
        // getBannerView returns a view that is not attached, so the caller must add it to a parent
        // before load.
        BannerAdView view = AdHelper.getBannerView(game, listener);
        content.addView(view);
        view.load();
        assertTrue(SdkRun.until(() -> calls.contains("onAdImpression"), 5000));
        assertEquals(shown, calls);
        assertEquals(1, view.getChildCount());
        // close removes only the ad child; the view stays where the caller put it.
        view.close();
        assertEquals(0, view.getChildCount());

        // a banner left open on a game screen that is destroyed refreshes no more
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        calls.clear();
        AdHelper.showBanner(screen.get(), new FrameLayout.LayoutParams(-1, -2), listener);
        assertTrue(SdkRun.until(() -> calls.contains("onAdLoaded"), 5000));
        // Takes the screen through its full teardown while its banner is still showing.
        screen.pause().stop().destroy();
        calls.clear();
        // Advancing the main looper by twice the refresh time would fire at least one refresh if
        // the banner were still scheduled.
        ShadowLooper.idleMainLooper(2 * AdConfigHelper.getBannerRefreshTime(), TimeUnit.MILLISECONDS);
        // A short idle lets any posted work run before the list is checked for emptiness.
        SdkRun.idle(300);
        assertEquals(Collections.emptyList(), calls);
    }
}
