/*
 * Tests the offline ad page PsAdActivity against an ad described by an AdInfoBean, whose icon and
 * image are written as 8x8 PNG files under files/ad/plan1. The controller is handed the ad before
 * each test. status() asks the controller to check the ad and reads the number from the last
 * GAD_Interstitial log line. A complete ad shows its texts and images and reports 10, then 30
 * after install and 20 after close. A missing file reports -20 and missing ad info reports -10,
 * and in each of these cases the page closes.
 */
package com.transsion.gamead.impl.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.R;
import com.transsion.gamead.SdkRun;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PsAdActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The directory name is kept equal to the planId set below.
     */
    private final File dir = new File(app.getFilesDir(), "ad/plan1");
    private final AdInfoBean ad = new AdInfoBean();

    @Before
    public void offlineAdOnDisk() throws Exception {
        // Logging is switched on because status() reads its result from the log.
        AdLog.setEnabled(true);
        ad.planId = "plan1";
        ad.iconName = "icon.png";
        ad.imageName = "image.png";
        ad.appName = "Example App";
        ad.appDesc = "An app to install";
        dir.mkdirs();
        for (String name : new String[] {ad.iconName, ad.imageName}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Any decodable image will do; only whether a drawable gets set is checked.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The controller is a shared instance, so each test hands it the ad again.
        OfflineAdController.Holder.INSTANCE.setAdInfo(ad);
    }

    private static PsAdActivity open() {
        return Robolectric.buildActivity(PsAdActivity.class).setup().get();
    }

    /** The status the page last reported, as the controller logs it. */
    private static String status() {
        // checkAdStatus must log at least one line under this tag; otherwise the read of the last
        // entry fails.
        OfflineAdController.Holder.INSTANCE.checkAdStatus();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GAD_Interstitial");
        String line = logs.get(logs.size() - 1).msg;
        // The status runs from the fixed prefix to the first comma, so "Offline ad status = 30,
        // ..." gives "30".
        return line.substring("Offline ad status = ".length(), line.indexOf(','));
    }

    @Test
    public void offlineAdIsShownAndItsButtonsReport() throws Exception {
        PsAdActivity page = open();
        assertEquals("10", status());
        assertFalse(page.isFinishing());
        assertEquals("Example App", ((TextView) page.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("An app to install", ((TextView) page.findViewById(R.id.tv_app_desc)).getText().toString());
        ImageView icon = page.findViewById(R.id.iv_app_icon);
        ImageView image = page.findViewById(R.id.iv_app_desc);
        // The drawables are polled for up to five seconds rather than checked at once.
        assertTrue(SdkRun.until(() -> icon.getDrawable() != null && image.getDrawable() != null, 5000));
        page.findViewById(R.id.btn_install).performClick();
        assertEquals("30", status());
        page.findViewById(R.id.btn_close).performClick();
        assertEquals("20", status());
        assertTrue(page.isFinishing());
    }

    @Test
    public void missingAdInfoOrFilesReportAndClose() {
        // Only the image goes first, so one missing file is already enough for -20.
        new File(dir, ad.imageName).delete();
        assertTrue(open().isFinishing());
        assertEquals("-20", status());
        new File(dir, ad.iconName).delete();
        dir.delete();
        assertTrue(open().isFinishing());
        assertEquals("-20", status());
        // With no ad info at all, the status is -10 rather than -20.
        OfflineAdController.Holder.INSTANCE.setAdInfo(null);
        assertTrue(open().isFinishing());
        assertEquals("-10", status());
    }
}
