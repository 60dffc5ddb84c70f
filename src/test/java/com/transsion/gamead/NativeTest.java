/*
 * Loads a native ad and shows it in the game's own layout through a binder that names ten views by
 * id. It then checks the filled views, the ad view's children after closeNative and the reload
 * that follows. A show before the load fails with -3 for the default source. The subclass drops
 * that entry.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Through AdMob; the subclass runs the same job through TopOn (Hisavana has no native ads). */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    int source() {
        return 2;
    }

    @Test
    public void loadShowTheBindersLayoutWithTheAdAndClose() throws Exception {
        Activity game = SdkRun.startGame(source());
        GameNativeAdView adView = new GameNativeAdView(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(adView);
        // the game's layout holds every view the binder names; AdMob's media goes in a MediaView
        LinearLayout layout = new LinearLayout(game);
        FrameLayout media = new FrameLayout(game);
        media.addView(new MediaView(game));
        // The ten views get ids 1 to 10 in this order. These match the binder below: title 1,
        // description 2, call to action 3, icon 4, media 5, price 6, store 7, rating 8, sponsored
        // 9 and ad choices 10.
        View[] views = {new TextView(game), new TextView(game), new Button(game), new ImageView(game), media,
                new TextView(game), new TextView(game), new RatingBar(game), new TextView(game), new ImageView(game)};
        for (int i = 0; i < views.length; i++) {
            views[i].setId(i + 1);
            layout.addView(views[i]);
        }
        GameNativeAdViewBinder binder = new GameNativeAdViewBinder.Builder(layout).titleId(1).descriptionId(2)
                .callToActionId(3).iconId(4).mediaId(5).priceId(6).storeId(7).ratingId(8).sponsoredId(9)
                .adChoicesView(10).build();
        List<String> calls = new ArrayList<>();
        GameAdShowListener show = SdkRun.recorder(GameAdShowListener.class, calls);

        // No ad is loaded yet. With the default source this records onShowFailed -3.
        AdHelper.showNative(adView, binder, show);
        AdHelper.loadNative(SdkRun.recorder(GameAdLoadListener.class, calls));
        assertTrue(SdkRun.until(() -> calls.contains("onAdLoaded"), 5000));
        AdHelper.showNative(adView, binder, show);
        assertTrue(SdkRun.until(() -> calls.contains("onAdImpression"), 5000));
        List<String> expected = new ArrayList<>(Arrays.asList("onShowFailed -3", "onAdLoaded", "onShow", "onAdImpression"));
        if (source() != 2) {
            expected.remove(0); // TopOn's show before a load does nothing
        }
        assertEquals(expected, calls);
        // The game's layout ends up inside one wrapper view that sits inside adView.
        assertSame(adView, layout.getParent().getParent());
        assertTrue(((TextView) views[0]).getText().length() > 0);
        // The bound description ends with a space and the native unit id, which ties the shown ad
        // to the configured unit.
        assertTrue(((TextView) views[1]).getText().toString().endsWith(" " + AdInitializer.get().nativeUnitId));

        // Closing empties adView and starts a reload, which gives the second onAdLoaded.
        AdHelper.closeNative();
        assertEquals(0, adView.getChildCount());
        assertTrue(SdkRun.until(() -> Collections.frequency(calls, "onAdLoaded") == 2, 5000));
    }
}
