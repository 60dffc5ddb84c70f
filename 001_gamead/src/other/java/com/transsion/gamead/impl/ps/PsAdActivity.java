/*
 * Full-screen activity showing an offline interstitial ad. The ad is described by the AdInfoBean
 * in the shared InterstitialEventHandler state, and its icon and image are read from files under
 * the app's files directory in ad/<planId>. onCreate fills the views and reports event 10 when
 * both files exist, or reports -10/-20 and finishes when the info or files are missing. The
 * install button dispatches on the ad's open type and reports the outcome through
 * AdInfoManager.reportResult; close and back both report event 20.
 */
package com.transsion.gamead.impl.ps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.gamead.R;
import com.transsion.gamead.UtSupport;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdInfoManager;
import com.transsion.gamead.proguard.ExecutorHolder;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.InterstitialEventHandler;
import com.transsion.gamead.proguard.NotifyClickTask;
import com.transsion.gamead.proguard.SharedHelperHolder;
import com.transsion.gamecore.util.EncryptSP;

import java.io.File;

public class PsAdActivity extends Activity {

  private TextView closeButton, installButton;
  private ImageView descImage, iconImage;
  TextView appNameView;
  private TextView appDescView;
  LinearLayout fromView;
  ConstraintLayout rootView;
  /**
   * Orientation captured at creation; the insets listener reads it to decide whether to pad the
   * bottom.
   */
  private int orientation;

  @SuppressWarnings("ConstantConditions")
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    orientation = getResources().getConfiguration().orientation;
    getWindow().setStatusBarColor(Color.WHITE);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    // Drawing behind the system bars means the insets listener below must supply the padding
    // itself.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    setContentView(R.layout.activity_ps_ad);
    ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInset) -> {
      Insets systemInset = windowInset.getInsets(WindowInsetsCompat.Type.systemBars());
      // In landscape the bottom inset is ignored, so content reaches the bottom edge; portrait
      // pads all four sides.
      if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
        v.setPadding(systemInset.left, systemInset.top, systemInset.right, 0);
      } else {
        v.setPadding(systemInset.left, systemInset.top, systemInset.right, systemInset.bottom);
      }
      return windowInset;
    });
    GameAdLog.debug("GAD_Interstitial", "Open offline ad show page.");
    closeButton = findViewById(R.id.btn_close);
    installButton = findViewById(R.id.btn_install);
    descImage = findViewById(R.id.iv_app_desc);
    iconImage = findViewById(R.id.iv_app_icon);
    appNameView = findViewById(R.id.tv_app_name);
    appDescView = findViewById(R.id.tv_app_desc);
    fromView = findViewById(R.id.ll_from_view);
    rootView = findViewById(R.id.root_view);

    // Posted so it runs after the first layout, when the app name's line count is known.
    appNameView.post(new AppNameLayoutAdjuster(this));

    bindClickListeners();

    InterstitialEventHandler eventHandler = SharedHelperHolder.shared;
    AdInfoBean adInfoBean = eventHandler.interstitialState.adInfo;
    if (adInfoBean != null) {
      String offlineAdId = adInfoBean.planId;
      GameAdLog.secretDebug("GAD_Interstitial", "Offline ad plan id = " + offlineAdId);
      // Ad assets live in <filesDir>/ad/<planId>; the directory and both the icon and image files
      // must exist before anything is shown.
      File localFileDir = new File(getFilesDir(), "ad/" + offlineAdId);
      if (localFileDir.exists()) {
        GameAdLog.secretDebug("GAD_Interstitial", "Load offline ad file while show.");
        File iconFile = new File(localFileDir, adInfoBean.iconName);
        File imageFile = new File(localFileDir, adInfoBean.imageName);
        if (iconFile.exists() && imageFile.exists()) {
          RequestManager requestManager = Glide.with(getApplicationContext());
          // 16 dp rounded corners are applied to the icon request only.
          requestManager.load(iconFile).apply(new RequestOptions().transform(new RoundedCorners(UtSupport.dpToPx(this, 16F)))).into(iconImage);
          Glide.with(getApplicationContext()).load(imageFile).into(descImage);
          appNameView.setText(adInfoBean.appName);
          appDescView.setText(adInfoBean.appDesc);
          String buttonStr = adInfoBean.button;
          if (!TextUtils.isEmpty(buttonStr)) installButton.setText(buttonStr);
          // Event 10 is reported only after every view is bound.
          eventHandler.onInterstitialEvent(10, null);
        } else {
          GameAdLog.error("GAD_Interstitial", "Can not find image file while show offline ad.");
          eventHandler.onInterstitialEvent(-20, "Can not find image file while show offline ad.");
          finish();
        }
      } else {
        GameAdLog.error("GAD_Interstitial", "Can not find ad file directory while show offline ad.");
        eventHandler.onInterstitialEvent(-20, "Can not find ad file directory while show offline ad.");
        finish();
      }
    } else {
      GameAdLog.error("GAD_Interstitial", "Can not parse ad info in ad activity. Close page.");
      eventHandler.onInterstitialEvent(-10, "Can not parse ad info in ad activity.");
      finish();
    }
    // Runs on every path, including those that call finish, since finish does not return; the
    // stored ad info is cleared after each attempt to show.
    EncryptSP.putString("adInfo", "");
  }

  private void bindClickListeners() {
    closeButton.setOnClickListener(this::onCloseClick);
    installButton.setOnClickListener(this::onInstallClick);
  }

  private void onInstallClick(View v) {
    InterstitialEventHandler handler = SharedHelperHolder.shared;
    AdInfoManager manager = handler.interstitialState;
    // adInfo is dereferenced directly, so it must still be set when the button is tapped.
    Integer openType = manager.adInfo.openType;

    // open types: 1 (or none) = store, 2 = deep link, 3 = web view
    if (openType == null || 1 == openType) {
      // Here the click task is queued before the result is reported, while the other two branches
      // report first.
      NotifyClickTask task = new NotifyClickTask(manager);
      ExecutorHolder.executor.execute(task);
      manager.reportResult(1, null, 1);
    } else if (2 == openType) {
      String deepLink = manager.adInfo.link;
      // The deep link opens only if some activity resolves it. Success reports 1 with type 2; no
      // handler reports -30, an exception -20 and an empty link -10. The click task runs in every
      // case.
      if (!TextUtils.isEmpty(deepLink)) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
          PackageManager packageManager = manager.context.getPackageManager();
          if (intent.resolveActivity(packageManager) != null) {
            // The intent is started from manager.context rather than this activity, so it carries
            // the NEW_TASK flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            manager.context.startActivity(intent);
            manager.reportResult(1, null, 2);
          } else {
            manager.reportResult(0, -30, 2);
          }
        } catch (Exception e) {
          e.printStackTrace();
          GameAdLog.error("GAD_Interstitial", "Can not open this link.");
          manager.reportResult(0, -20, 2);
        }
      } else {
        GameAdLog.error("GAD_Interstitial", "Can not find deep link path.");
        manager.reportResult(0, -10, 2);
      }
      NotifyClickTask task = new NotifyClickTask(manager);
      ExecutorHolder.executor.execute(task);
    } else if (3 == openType) {
      String link = manager.adInfo.link;
      // The web page receives the link as the "link" extra; an empty link reports -10 and a start
      // failure -20, and the click task runs either way.
      if (!TextUtils.isEmpty(link)) {
        try {
          Intent intent = new Intent(manager.context, PsInterstitialWebViewActivity.class);
          intent.putExtra("link", link);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          manager.context.startActivity(intent);
          manager.reportResult(1, null, 3);
        } catch (Exception e) {
          e.printStackTrace();
          manager.reportResult(0, -20, 3);
          GameAdLog.error("GAD_Interstitial", "Can not open web view activity!");
        }
      } else {
        manager.reportResult(0, -10, 3);
        GameAdLog.error("GAD_Interstitial", "Can not find web url.");
      }
      NotifyClickTask task = new NotifyClickTask(manager);
      ExecutorHolder.executor.execute(task);

    }
  }

  /**
   * Close button and back press both report event 20 before the activity ends.
   */
  private void onCloseClick(View v) {
    SharedHelperHolder.shared.onInterstitialEvent(20, null);
    finish();
  }

  @Override
  public final void onBackPressed() {
    SharedHelperHolder.shared.onInterstitialEvent(20, null);
    super.onBackPressed();
  }

  @Override
  protected final void onDestroy() {
    GameAdLog.debug("GAD_Interstitial", "Offline ad activity on destroy.");
    super.onDestroy();
  }
}
