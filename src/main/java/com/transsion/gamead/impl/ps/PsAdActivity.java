/*
 * Shows an offline ad kept on the device. The ad info comes from the OfflineAdController
 * singleton, and the plan id picks a folder under the files directory. Glide loads the icon
 * (rounded) and the description image from that folder, and the name and description texts are
 * filled in. Each outcome goes to the controller through notifyStatus: -10 for no ad info, -20 for
 * a missing folder or image, 10 for shown, 20 for closed or back pressed, and 30 for install
 * tapped. Failures finish the activity.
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
import com.transsion.gamead.proguard.AdLog;

import java.io.File;

/**
 * Shows an offline ad whose files are stored under the app's files directory.
 */
public class PsAdActivity extends Activity {

    private TextView closeButton;
    private TextView installButton;
    private ImageView descImage;
    private ImageView iconImage;
    private TextView appNameText;
    private TextView appDescText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_ad);
        AdLog.info("GAD_Interstitial", "Open offline ad show page.");
        closeButton = findViewById(R.id.btn_close);
        installButton = findViewById(R.id.btn_install);
        descImage = findViewById(R.id.iv_app_desc);
        iconImage = findViewById(R.id.iv_app_icon);
        appNameText = findViewById(R.id.tv_app_name);
        appDescText = findViewById(R.id.tv_app_desc);
        // Must run after the findViewById calls, because it dereferences closeButton and
        // installButton.
        bindListeners();
        AdInfoBean adInfo = OfflineAdController.Holder.INSTANCE.getAdInfo();
        if (adInfo == null) {
            AdLog.error("GAD_Interstitial", "Can not parse ad info in ad activity. Close page.");
            OfflineAdController.Holder.INSTANCE.notifyStatus(-10, "Can not parse ad info in ad activity.");
            finish();
        } else {
            String planId = adInfo.planId;
            AdLog.debug("GAD_Interstitial", "Offline ad plan id = " + planId);
            // For plan id p1 this is files/ad/p1. A null plan id becomes the folder name "null"
            // through string concatenation.
            File dir = new File(getFilesDir(), "ad/" + planId);
            if (dir.exists()) {
                // Texts are filled and 10 is reported only when both images exist. On false,
                // showOfflineAd has already reported -20 and called finish.
                if (showOfflineAd(adInfo, dir)) {
                    appNameText.setText(adInfo.appName);
                    appDescText.setText(adInfo.appDesc);
                    // Show offline ad success
                    OfflineAdController.Holder.INSTANCE.notifyStatus(10, null);
                }
            } else {
                AdLog.error("GAD_Interstitial", "Can not find ad file directory while show offline ad.");
                OfflineAdController.Holder.INSTANCE.notifyStatus(-20, "Can not find ad file directory while show offline ad.");
                finish();
            }
        }
        // Runs on every path, including after finish on failure, because finish only schedules the
        // close.
        OfflineAdController.Holder.INSTANCE.checkAdStatus();
    }

    private boolean showOfflineAd(AdInfoBean adInfo, File dir) {
        boolean ret = true;
        AdLog.debug("GAD_Interstitial", "Load offline ad file while show.");
        File iconFile = new File(dir, adInfo.iconName);
        File descFile = new File(dir, adInfo.imageName);
        // Both files must exist. If either is missing, neither image is loaded.
        if (iconFile.exists() && descFile.exists()) {
            loadImage(iconFile, iconImage, true);
            loadImage(descFile, descImage, false);
        } else {
            AdLog.error("GAD_Interstitial", "Can not find image file while show offline ad.");
            OfflineAdController.Holder.INSTANCE.notifyStatus(-20, "Can not find image file while show offline ad.");
            ret = false;
            finish();
        }
        return ret;
    }

    private void loadImage(File imageFile, ImageView imageView, boolean needRound) {
        // The application context ties the Glide request to the app lifecycle rather than to this
        // activity.
        RequestManager requestManager = Glide.with(getApplicationContext());
        RequestOptions options = new RequestOptions();
        if (needRound) {
            // Only the icon gets 30-pixel rounded corners. The description image is loaded as is.
            options = options.transform(new RoundedCorners(30));
        }
        requestManager.load(imageFile).apply(options).into(imageView);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        installButton.setOnClickListener(this::onInstallClick);
    }

    private void onInstallClick(View view) {
        // The page stays open after install. Only close or back reports 20 and leaves.
        OfflineAdController.Holder.INSTANCE.handleInstall();
        OfflineAdController.Holder.INSTANCE.notifyStatus(30, null);
    }

    private void onCloseClick(View view) {
        OfflineAdController.Holder.INSTANCE.notifyStatus(20, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports the same 20 as the close button, then the default handling finishes the
        // activity.
        OfflineAdController.Holder.INSTANCE.notifyStatus(20, null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AdLog.info("GAD_Interstitial", "Offline ad activity on destroy.");
        super.onDestroy();
    }
}
