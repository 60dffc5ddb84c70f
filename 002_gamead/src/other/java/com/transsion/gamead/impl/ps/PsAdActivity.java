/*
 * Full-screen page that shows one offline ad from files already saved on disk. onCreate takes the
 * ad info held by the PsAdProvider singleton, finds the plan's directory under the app's files
 * dir, loads the icon and image with Glide, and then fills in the name and description. Every
 * outcome goes back through PsAdProvider.onPsEvent: 10 after a successful bind, 20 on close or
 * back, 30 on install, and -10 or -20 when the info or files are missing, in which case the page
 * finishes itself. The stored ad info is cleared at the end of onCreate on every path.
 */
package com.transsion.gamead.impl.ps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.gamead.R;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdLogger;

import java.io.File;

/**
 * Page that shows the cached offline ad.
 */
public class PsAdActivity extends Activity {

    private TextView closeButton, installButton;
    private ImageView descImage, iconImage;
    private TextView appNameView, appDescView;

    /**
     * Both files must exist before either is loaded, so a half-bound ad is never shown. When a
     * file is missing it reports -20, finishes the page and returns false, and the caller then
     * skips setting the text and sending event 10.
     */
    private boolean loadOfflineAd(AdInfoBean adInfo, File adDir) {
        AdLogger.debug("GAD_Interstitial", "Load offline ad file while show.");
        boolean ok = true;
        File iconFile = new File(adDir, adInfo.iconName);
        File imageFile = new File(adDir, adInfo.imageName);
        if (iconFile.exists() && imageFile.exists()) {
            loadImage(iconFile, iconImage, true);
            loadImage(imageFile, descImage, false);
        } else {
            AdLogger.error("GAD_Interstitial", "Can not find image file while show offline ad.");
            PsAdProvider.getInstance().onPsEvent(-20, "Can not find image file while show offline ad.");
            ok = false;
            finish();
        }
        return ok;
    }

    /**
     * Glide is bound to the application context, so the request follows the application's
     * lifecycle rather than this page's. isRound applies a 30-pixel corner radius, and only the
     * icon passes true.
     */
    private void loadImage(File imagePath, ImageView imageView, boolean isRound) {
        RequestManager requestManager = Glide.with(this.getApplicationContext());
        RequestOptions options = new RequestOptions();
        if (isRound) {
            options = options.transform(new RoundedCorners(30));
        }
        requestManager.load(imagePath).apply(options).into(imageView);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClicked);
        installButton.setOnClickListener(this::onInstallClicked);
    }

    /**
     * Opens the half page through the provider and then sends event 30, which the manager treats
     * as a click; the page stays open.
     */
    private void onInstallClicked(View view) {
        PsAdProvider.getInstance().openHalfPage();
        PsAdProvider.getInstance().onPsEvent(30, null);
    }

    /**
     * Event 20 is reported before finish(), so the manager clears its cache and starts the next
     * load even as the page closes.
     */
    private void onCloseClicked(View view) {
        PsAdProvider.getInstance().onPsEvent(20, null);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_ad);
        AdLogger.info("GAD_Interstitial", "Open offline ad show page.");

        closeButton = findViewById(R.id.btn_close);
        installButton = findViewById(R.id.btn_install);
        descImage = findViewById(R.id.iv_app_desc);
        iconImage = findViewById(R.id.iv_app_icon);
        appNameView = findViewById(R.id.tv_app_name);
        appDescView = findViewById(R.id.tv_app_desc);
        bindListeners();

        // Null means the manager holds no parsed ad, for example after reset(); the page then
        // reports -10 and closes.
        AdInfoBean adInfo = PsAdProvider.getInstance().getAdInfo();
        if (adInfo == null) {
            AdLogger.error("GAD_Interstitial", "Can not parse ad info in ad activity. Close page.");
            PsAdProvider.getInstance().onPsEvent(-10, "Can not parse ad info in ad activity.");
            finish();
        } else {
            String id = adInfo.planId;
            AdLogger.debug("GAD_Interstitial", "Offline ad plan id = " + id);
            // The manager downloads the files into the same layout, files/ad/<planId>.
            File adDir = new File(getFilesDir(), "ad/" + id);
            if (adDir.exists()) {
                boolean ok = loadOfflineAd(adInfo, adDir);
                if (ok) {
                    appNameView.setText(adInfo.appName);
                    appDescView.setText(adInfo.appDesc);
                    PsAdProvider.getInstance().onPsEvent(10, null);
                }
            } else {
                AdLogger.error("GAD_Interstitial", "Can not find ad file directory while show offline ad.");
                PsAdProvider.getInstance().onPsEvent(-20, "Can not find ad file directory while show offline ad.");
                finish();
            }
        }

        // Runs on every path, even after finish(), so the persisted ad info is dropped once a show
        // has been attempted. The downloaded files are not touched here.
        PsAdProvider.getInstance().clearCache();
    }

    @Override
    public void onBackPressed() {
        PsAdProvider.getInstance().onPsEvent(20, null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AdLogger.info("GAD_Interstitial", "Offline ad activity on destroy.");
        super.onDestroy();
    }
}
