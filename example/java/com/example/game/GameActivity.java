/*
 * Drives the ad SDK from an activity under Robolectric. onCreate registers an init listener and
 * starts AdInitializer before super.onCreate, and runJob dispatches on the "job" extra only when
 * the listener reports state 200. Each job calls SDK entry points in the order a player would
 * trigger them. The jobs use three helpers: Printed logs every callback and chains the next step
 * when onAdLoaded fires, later delays a step on the main-thread handler, and onShown acts on an
 * activity once the system resumes it. Several jobs use Robolectric shadows to cut the network,
 * read loaded URLs, fetch JavaScript interfaces and find dialogs and windows, since no script or
 * real window manager runs.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.nativead.MediaView;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdProcessActivity;
import com.transsion.gamead.ExtensionHelper;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamead.deeplink.GmaActivity;
import com.transsion.gamead.floatball.FloatBallInitializer;
import com.transsion.gamead.floatball.FloatBallManager;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.impl.ps.OfflineAdController;
import com.transsion.gamead.impl.ps.PsAdActivity;
import com.transsion.gamead.policy.GamePolicy;
import com.transsion.gamead.view.activity.H5Activity;
import com.transsion.gamead.view.webview.ActivityBridge;
import com.transsion.gamead.view.webview.CommonBridge;
import com.transsion.gamead.view.webview.H5WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The example game: it starts the ad SDK as a game does and, once the SDK is ready, runs the job
 * named by the intent extra "job". Every state and callback the SDK gives is printed.
 */
public class GameActivity extends Activity {

    /**
     * Every line goes to standard output with a "[game] " prefix. RunExample uses this method for
     * its own messages too, so both appear in one interleaved log.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Bound to the main looper, so delayed steps run only as that looper is idled. RunExample
     * idles it every 20 ms.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /** Prints every callback of one ad call; then() runs after onAdLoaded. */
    class Printed implements GameAdRewardShowListener, GameAdBannerListener {
        /**
         * Label printed before every callback name.
         */
        final String name;
        /**
         * Pending one-shot step, cleared before it runs.
         */
        Runnable then;

        Printed(String name) {
            this.name = name;
        }

        /**
         * Returns this, so a listener can be built and given its follow-up step in one expression
         * at the call site.
         */
        Printed then(Runnable then) {
            this.then = then;
            return this;
        }

        @Override public void onAdLoaded() {
            print(name + " onAdLoaded");
            // a job's next step runs once, not on the SDK's own reloads
            if (then != null) {
                // Cleared before running, so a later onAdLoaded on the same listener cannot run
                // the step again. For example, when getBannerView is called a second time with
                // viewListener, then is already null.
                Runnable next = then;
                then = null;
                next.run();
            }
        }
        @Override public void onAdFailedToLoad(int code, String msg) { print(name + " onAdFailedToLoad " + code + " " + msg); }
        @Override public void onShow() { print(name + " onShow"); }
        @Override public void onShowFailed(int code, String msg) { print(name + " onShowFailed " + code + " " + msg); }
        @Override public void onClose() { print(name + " onClose"); }
        @Override public void onClick() { print(name + " onClick"); }
        @Override public void onAdImpression() { print(name + " onAdImpression"); }
        @Override public void onAdOpened() { print(name + " onAdOpened"); }
        @Override public void onAdClosed() { print(name + " onAdClosed"); }
        @Override public void onUserEarnedReward(GameRewardItem item) {
            print(name + " onUserEarnedReward " + item.getAmount() + " " + item.getType());
        }
    }

    /** Runs a step of a job after the given time, as a player would act later. */
    void later(long delayMs, Runnable step) {
        // The delay is measured on the main looper's clock, so under Robolectric it elapses only
        // as the run loop idles that looper.
        handler.postDelayed(step, delayMs);
    }

    void openLink(String uri) {
        print("open link " + uri);
        // Under Robolectric the start is only recorded. RunExample.startActivities later resolves
        // and builds the target, after this job has returned.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Runs a step once, when the system has shown an activity of the given class. */
    <T extends Activity> void onShown(Class<T> type, Consumer<T> step) {
        // Registered on the Application, so it also sees activities the SDK starts. The step runs
        // at most once, and never if no activity of that class resumes.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                if (type.isInstance(activity)) {
                    // Unregistered before the step runs, so a step that resumes another activity
                    // of the same class does not fire it again.
                    getApplication().unregisterActivityLifecycleCallbacks(this);
                    step.accept(type.cast(activity));
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read here so the listener lambda can capture it. RunExample always supplies a value,
        // defaulting to "init".
        final String job = getIntent().getStringExtra("job");
        // Every state is printed, but only state 200 runs the job. message must be non-null
        // because isEmpty is called on it.
        AdInitializer.setInitListener((state, message) -> {
            print("init state " + state + (message.isEmpty() ? "" : " (" + message + ")"));
            if (state == 200) {
                runJob(job);
            }
        });
        // started before this screen is created, as in the game's Application, so the SDK sees it
        AdInitializer.init(new AdInitializer.Builder(getApplication())
                .setDebuggable(true)
                .setEnv("test"));
        // The content view is an empty FrameLayout. The banner and native jobs add their views to
        // it through android.R.id.content.
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    void runJob(String job) {
        // Each case only schedules or starts its steps and then returns. Later steps run from SDK
        // callbacks and posted delays while RunExample keeps idling the looper.
        switch (job) {
            case "init":
                AdInitializer sdk = AdInitializer.get();
                print("app key " + sdk.getAppKey() + ", interstitial unit " + sdk.interstitialUnitId
                        + ", reward unit " + sdk.rewardUnitId + ", banner unit " + sdk.bannerUnitId);
                break;
            case "config":
                // Printed 2000 ms after init rather than at once, so it shows the config as it
                // stands at that point.
                later(2000, () -> print("cloud config: source " + AdConfigHelper.getAdSource()
                        + ", ad switch " + AdConfigHelper.getAdSwitch()
                        + ", privacy " + AdConfigHelper.isOpenPrivacy()
                        + ", back intercept " + AdConfigHelper.backCanBeIntercepted()
                        + ", versions " + AdConfigHelper.getVersionList()));
                break;
            case "interstitial":
                // Three calls are made before any load, to print how the SDK answers a show with
                // nothing loaded, a show with a null activity, and a show-when-loaded.
                AdHelper.showInterstitial(this, new Printed("interstitial (before load)"));
                AdHelper.showInterstitial(null, new Printed("interstitial (no activity)"));
                AdHelper.showInterstitialWhenLoaded(this, new Printed("interstitial when loaded"));
                // The chained step runs on this listener's first onAdLoaded only. It prints
                // readiness, shows the ad and, when that ad closes, asks again with
                // showInterstitialWhenLoaded.
                AdHelper.loadInterstitial(this, new Printed("interstitial").then(() -> {
                    print("interstitial ready " + AdHelper.isInterstitialReady());
                    AdHelper.showInterstitial(this, new Printed("interstitial") {
                        @Override public void onClose() {
                            super.onClose();
                            // the ad that the first call started loading is there by now
                            AdHelper.showInterstitialWhenLoaded(GameActivity.this, new Printed("interstitial when loaded"));
                        }
                    });
                }));
                // Issued right after the first load and before its callback, to print how a load
                // already in progress is answered.
                AdHelper.loadInterstitial(this, new Printed("interstitial (second load)"));
                break;
            case "reward":
                AdHelper.showReward(this, new Printed("reward (before load)"));
                // The override prints readiness before calling super, so the readiness line comes
                // before the show that super's chained step starts.
                AdHelper.loadReward(this, new Printed("reward") {
                    @Override public void onAdLoaded() {
                        print("reward ready " + AdHelper.isRewardReady());
                        super.onAdLoaded();
                    }
                }.then(() -> AdHelper.showReward(this, new Printed("reward"))));
                break;
            case "banner": {
                // each API's banner is closed a step after it has loaded, then the next API's is asked for
                ViewGroup content = findViewById(android.R.id.content);
                TGBannerView banner = AdHelper.newInstanceTGBannerView(this);
                // Each banner API's next step is nested in the previous one's then. The order is
                // TGBannerView, showBanner without and with layout params, then getBannerView,
                // each closed 500 ms after it loads.
                banner.setListener(new Printed("TGBannerView").then(() -> later(500, () -> {
                    banner.close(GameActivity.this);
                    print("TGBannerView closed, attached " + (banner.getParent() != null));
                    // Has no then, so only its callbacks are printed; the chain continues from the
                    // next call.
                    AdHelper.showBanner(GameActivity.this, null, new Printed("showBanner (no layout params)"));
                    AdHelper.showBanner(GameActivity.this, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                            new Printed("showBanner").then(() -> later(500, () -> {
                        AdHelper.closeBanner(GameActivity.this);
                        // Looks up the SDK's banner ids in this activity to show whether
                        // closeBanner removed the view and its container.
                        print("showBanner closed, banner " + (findViewById(com.transsion.gamead.R.id.banner_ad) != null)
                                + " in container " + (findViewById(com.transsion.gamead.R.id.banner_ad_container) != null));
                        Printed viewListener = new Printed("getBannerView");
                        BannerAdView view = AdHelper.getBannerView(GameActivity.this, viewListener.then(() -> later(500, () -> {
                            // Called again with the listener whose then was already consumed, to
                            // get the view the SDK holds for this activity without chaining
                            // another step.
                            BannerAdView shown = AdHelper.getBannerView(GameActivity.this, viewListener); // the activity's one view
                            shown.close();
                            print("getBannerView closed, banners in view " + shown.getChildCount());
                        })));
                        // If getBannerView gives null, nothing is attached or loaded and the chain
                        // ends here.
                        if (view != null) {
                            content.addView(view);
                            view.load();
                        }
                    })));
                })));
                // Loading starts only after the listener carrying the whole chain is set, so the
                // first onAdLoaded finds then in place.
                banner.load(this);
                break;
            }
            case "native": {
                GameNativeAdView nativeView = new GameNativeAdView(this);
                ((ViewGroup) findViewById(android.R.id.content)).addView(nativeView);
                // the game's layout holds every view the binder names; AdMob's media goes in its MediaView
                LinearLayout layout = new LinearLayout(this);
                FrameLayout media = new FrameLayout(this);
                media.addView(new MediaView(this));
                TextView title = new TextView(this);
                TextView body = new TextView(this);
                // Each id is the array index plus one: 1 title, 2 body, 3 the button, 4 the first
                // ImageView, 5 the media frame, up to 10 for the last ImageView. The binder below
                // must use these same numbers.
                View[] views = {title, body, new Button(this), new ImageView(this), media, new TextView(this),
                        new TextView(this), new RatingBar(this), new TextView(this), new ImageView(this)};
                for (int i = 0; i < views.length; i++) {
                    views[i].setId(i + 1);
                    layout.addView(views[i]);
                }
                GameNativeAdViewBinder binder = new GameNativeAdViewBinder.Builder(layout).titleId(1)
                        .descriptionId(2).callToActionId(3).iconId(4).mediaId(5).priceId(6).storeId(7)
                        .ratingId(8).sponsoredId(9).adChoicesView(10).build();
                // A show before any load, to print how the SDK answers an empty native slot.
                AdHelper.showNative(nativeView, binder, new Printed("native (before load)"));
                AdHelper.loadNative(new Printed("native").then(() ->
                        AdHelper.showNative(nativeView, binder, new Printed("native") {
                            @Override public void onAdImpression() {
                                super.onAdImpression();
                                print("native title \"" + title.getText() + "\", body \"" + body.getText()
                                        + "\", in the ad view " + (layout.getParent().getParent() == nativeView));
                                // Closes straight after the impression, then prints the child
                                // count to show what closeNative leaves in the ad view.
                                AdHelper.closeNative();
                                print("native closed, views in the ad view " + nativeView.getChildCount());
                            }
                        })));
                break;
            }
            case "appopen":
                // shown on the next return to the game (RunExample -Dbackground=SECONDS)
                AdHelper.showAppOpen(5, new Printed("app open"));
                break;
            case "float":
                // The first show comes before any load. The real show later reuses the same
                // arguments.
                AdHelper.showFloat(this, 1, 0.3, 0.2, new Printed("float (before load)"));
                // loaded once the list is there: the player sees the float a step later, when its image is on disk
                AdHelper.loadFloat(this, new Printed("float").then(() -> later(1000, () -> {
                    AdHelper.showFloat(this, 1, 0.3, 0.2, new Printed("float"));
                    // findViewById searches this activity's views, so it finds the float only if
                    // showFloat attached it here.
                    com.transsion.gamead.FloatAdView ad = findViewById(com.transsion.gamead.R.id.float_ad);
                    print("float view " + ad.getLayoutParams().width + "x" + ad.getLayoutParams().height
                            + ", image " + ad.getAdView().getDrawable() + ", ad " + ad.getFloatAdInfo().id);
                    ad.getAdView().performClick(); // the player taps the ad
                    // closeFloat runs right after the click. A zero-size show-when-loaded follows,
                    // so its own callbacks get printed.
                    AdHelper.closeFloat(this);
                    AdHelper.showFloatWhenLoaded(this, new FrameLayout.LayoutParams(0, 0), new Printed("float (when loaded)"));
                })));
                break;
            case "floatball": {
                // the game names its screens for the ball (its launcher activity gets it anyway)
                FloatBallManager.addShowActivityName(getClass().getName());
                // the top window, and a touch {action, x, y} on a window at these screen coordinates
                Supplier<View> top = () -> {
                    java.util.List<View> windows = ((ShadowWindowManagerImpl)
                            Shadow.extract(getWindowManager())).getViews();
                    // Takes the last entry of the shadow window manager's view list as the top
                    // window.
                    return windows.get(windows.size() - 1);
                };
                // at[0] is cast to the int action and at[1], at[2] become x and y. The down time
                // is 0 and the meta state is 0.
                BiConsumer<View, float[]> touch = (window, at) -> window.dispatchTouchEvent(
                        MotionEvent.obtain(0, SystemClock.uptimeMillis(), (int) at[0], at[1], at[2], 0));
                // Everything below runs in a single step 2000 ms after init. That step first asks
                // FloatBallInitializer for its page.
                later(2000, () -> {
                    H5WebView page = FloatBallInitializer.getInstance().getWebView();
                    print("float ball page " + (page == null ? null : shadowOf(page).getLastLoadedUrl()));
                    if (page == null) {
                        return; // the cloud config has not turned the ball on
                    }
                    // the page's script once loaded, with 2 unread items (Robolectric's WebView runs no JavaScript)
                    CommonBridge bridge = (CommonBridge) shadowOf(page).getJavascriptInterface("commonBridge");
                    bridge.receiverPageLoadFinish();
                    bridge.receiverRedDotsNumber(2);
                    // the player leaves the game and comes back
                    Instrumentation system = InstrumentationRegistry.getInstrumentation();
                    // Pause and resume drive the activity lifecycle callbacks before the top
                    // window is read.
                    system.callActivityOnPause(this);
                    system.callActivityOnResume(this);
                    View ball = top.get();
                    print("on top " + ball.getClass().getSimpleName() + ", red dot " + (ball.findViewById(
                            com.transsion.gamead.R.id.red_point).getVisibility() == View.VISIBLE));
                    // A down then an up at the same point (10, 10), with no move between them,
                    // makes a tap.
                    touch.accept(ball, new float[] {MotionEvent.ACTION_DOWN, 10, 10});
                    touch.accept(ball, new float[] {MotionEvent.ACTION_UP, 10, 10});
                    print("ball tapped: on top " + top.get().getClass().getSimpleName() + ", holding the page "
                            + (page.getParent() == top.get().findViewById(com.transsion.gamead.R.id.fl_web_view)));
                    top.get().findViewById(com.transsion.gamead.R.id.fl_drawer_bar).performClick();
                    // then the ball is dragged onto the trash bin at the bottom centre
                    float[] trash = {getResources().getDisplayMetrics().widthPixels / 2f + 10,
                            getResources().getDisplayMetrics().heightPixels - 90};
                    // The drag starts 1000 ms after this step and the drop follows at 1100 ms, so
                    // the later step first sees the state while the ball is held over the bin.
                    later(1000, () -> {
                        print("drawer bar tapped: on top " + top.get().getClass().getSimpleName());
                        touch.accept(ball, new float[] {MotionEvent.ACTION_DOWN, 10, 10});
                        touch.accept(ball, new float[] {MotionEvent.ACTION_MOVE, trash[0], trash[1]});
                    });
                    later(1100, () -> {
                        print("over the trash bin: on top " + top.get().getClass().getSimpleName());
                        touch.accept(ball, new float[] {MotionEvent.ACTION_UP, trash[0], trash[1]});
                        print("ball dropped on the trash bin: on top " + top.get().getClass().getSimpleName());
                    });
                });
                break;
            }
            case "intercept": {
                // the player presses back three times: Continue, then the image, then Exit
                int[] taps = {com.transsion.gamead.R.id.continue_btn, com.transsion.gamead.R.id.back_intercept_banner,
                        com.transsion.gamead.R.id.exit_btn};
                for (int i = 0; i < taps.length; i++) {
                    // Copied to a local so each lambda captures this pass's id, since i is not
                    // effectively final.
                    int tap = taps[i];
                    // Back is pressed at 2000, 3000 and 4000 ms. Each dialog is inspected and
                    // tapped 500 ms after its press, at 2500, 3500 and 4500 ms.
                    later(2000 + 1000 * i, () -> print("back intercepted " + ExtensionHelper.onBackPressedIntercept(this)));
                    later(2500 + 1000 * i, () -> {
                        // The most recently shown dialog, which is the one this pass's back press
                        // opened.
                        Dialog dialog = ShadowDialog.getLatestDialog();
                        print("dialog image shown " + (((ImageView) dialog.findViewById(
                                com.transsion.gamead.R.id.back_intercept_banner)).getDrawable() != null)
                                + ", Continue on screen " + dialog.findViewById(com.transsion.gamead.R.id.continue_btn)
                                .getGlobalVisibleRect(new Rect())
                                + ", Exit on screen " + dialog.findViewById(com.transsion.gamead.R.id.exit_btn)
                                .getGlobalVisibleRect(new Rect())
                                + ", tap " + getResources().getResourceEntryName(tap));
                        dialog.findViewById(tap).performClick();
                        print("dialog showing " + dialog.isShowing() + ", game finishing " + isFinishing());
                    });
                }
                break;
            }
            case "upgrade":
                // the stored config offers version 2.0 to this game's channel
                later(2000, () -> {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    print("upgrade dialog \"" + ((TextView) dialog.findViewById(com.transsion.gamead.R.id.content)).getText() + "\"");
                    ((ViewGroup) dialog.findViewById(com.transsion.gamead.R.id.layout_button)).getChildAt(0).performClick();
                    print("Upgrade tapped: dialog showing " + dialog.isShowing());
                });
                break;
            case "nonet": {
                // the phone loses its network while the player is away; the game comes back
                ConnectivityManager network = getSystemService(ConnectivityManager.class);
                // The current network is saved so it can be restored one second later.
                NetworkInfo online = network.getActiveNetworkInfo();
                // With no active network, the pause and resume below make the game return while
                // offline.
                shadowOf(network).setActiveNetworkInfo(null);
                Instrumentation system = InstrumentationRegistry.getInstrumentation();
                system.callActivityOnPause(this);
                system.callActivityOnResume(this);
                // Read right after the resume, so it is the dialog shown by the offline return.
                Dialog dialog = ShadowDialog.getLatestDialog();
                print("offline resume: " + dialog.getClass().getSimpleName() + " showing " + dialog.isShowing());
                later(1000, () -> {
                    shadowOf(network).setActiveNetworkInfo(online);
                    print("network back");
                });
                // Checked 2.5 seconds after the network comes back, to see whether the dialog
                // closed by itself.
                later(3500, () -> print(dialog.getClass().getSimpleName() + " showing " + dialog.isShowing()));
                break;
            }
            case "privacy":
                later(2000, () -> {
                    GamePolicy.init(this, 16, (button, checked) -> print("privacy checked " + checked));
                    // Looked up in this activity right after GamePolicy.init, so it finds the
                    // checkbox only if init added it here.
                    View checkbox = findViewById(com.transsion.gamead.R.id.checkbox_agree);
                    print("privacy isChecked " + GamePolicy.isChecked());
                    print("the player unticks it");
                    // Each performClick toggles the checkbox. The first unticks it and the second
                    // ticks it again, with isChecked and the latest toast printed between them.
                    checkbox.performClick();
                    print("privacy isChecked " + GamePolicy.isChecked() + ", toast \""
                            + ShadowToast.getTextOfLatestToast() + "\"");
                    print("the player ticks it again");
                    checkbox.performClick();
                    print("privacy isChecked " + GamePolicy.isChecked());
                    print("open the policy link");
                    findViewById(com.transsion.gamead.R.id.textview_policy).performClick();
                });
                break;
            case "activitystart": {
                // an H5 page of the SDK asks for a game activity through its JS bridge
                H5WebView page = new H5WebView(this);
                page.addBridges();
                ActivityBridge bridge = (ActivityBridge) shadowOf(page).getJavascriptInterface("activityBridge");
                String quest = "com.example.game.QuestActivity";
                // Called before any listener is set, to print what the bridge returns then.
                print("page startActivity (no listener) " + bridge.startActivity(quest, 2, "{}"));
                // The listener prints the request and ends it 500 ms later. So
                // obtainActivityResult right after the start, and again at 1000 ms, shows the
                // result before and after endActivity.
                AdHelper.listenerActivityStart((name, way, info) -> {
                    print("start activity " + name + " way " + way + " info " + info);
                    later(500, () -> AdHelper.endActivity(name, way));
                });
                print("page startActivity " + bridge.startActivity(quest, 2, "{\"level\":3}")
                        + ", obtainActivityResult " + bridge.obtainActivityResult(quest, 2));
                later(1000, () -> print("page obtainActivityResult " + bridge.obtainActivityResult(quest, 2)));
                break;
            }
            case "deeplink":
                // Registered before any link is opened. It reacts only to the first GmaActivity
                // that resumes, because it then unregisters.
                onShown(GmaActivity.class, page -> print("GmaActivity loads "
                        + ((WebView) page.findViewById(com.transsion.gamead.R.id.webView)).getUrl()));
                // the system opens the links after this call returns
                openLink("gamead://dlink");
                // The target URL is percent-encoded so its own ? and = stay inside the url
                // parameter. The two shortcut links are identical, so the second shows how a
                // repeated request is handled.
                openLink("gamead://deeplink?cmd=load&url=" + Uri.encode("https://127.0.0.1/game.html?screen=1"));
                openLink("gamead://deeplink?cmd=load&url=" + Uri.encode("https://127.0.0.1/game.html"));
                openLink("gamead://deeplink?cmd=shortcut&name=Game&url=" + Uri.encode("https://127.0.0.1/game.html"));
                openLink("gamead://deeplink?cmd=shortcut&name=Game&url=" + Uri.encode("https://127.0.0.1/game.html"));
                break;
            case "h5":
                // Registered before goByUrl below, so it runs if that call leads to an H5Activity.
                onShown(H5Activity.class, page -> {
                    H5WebView web = page.findViewById(com.transsion.gamead.R.id.wv);
                    print("H5Activity loads " + web.getUrl() + ", title \"" + ((TextView) page.findViewById(
                            com.transsion.gamead.R.id.title)).getText() + "\"");
                    // the page's script calls its bridges (Robolectric's WebView runs no JavaScript)
                    CommonBridge bridge = (CommonBridge) shadowOf(web).getJavascriptInterface("commonBridge");
                    ActivityBridge activities = (ActivityBridge) shadowOf(web).getJavascriptInterface("activityBridge");
                    print("commonBridge.obtainGAID " + bridge.obtainGAID());
                    print("commonBridge.obtainHttpHeader " + bridge.obtainHttpHeader());
                    // trace takes a JSON object string with target, action, result and value
                    // fields.
                    bridge.trace("{\"target\":\"page\",\"action\":\"play\",\"result\":\"1\",\"value\":\"level1\"}");
                    View share = page.findViewById(com.transsion.gamead.R.id.ic_share);
                    print("share button visible " + (share.getVisibility() == View.VISIBLE));
                    // Called between two reads of the share icon's visibility, so the prints show
                    // what style 1 changes.
                    bridge.titleStyle(1);
                    print("titleStyle 1: share button visible " + (share.getVisibility() == View.VISIBLE));
                    print("activityBridge.startActivity " + activities.startActivity(getClass().getName(), 7, "{}")
                            + ", obtainActivityResult " + activities.obtainActivityResult(getClass().getName(), 7));
                    print("commonBridge.goByUrl " + bridge.goByUrl("gamead://dlink"));
                    bridge.finish();
                    print("commonBridge.finish: H5Activity finishing " + page.isFinishing());
                });
                print("goByUrl " + DeepLinkUtil.goByUrl("https://127.0.0.1/page.html", getApplication()));
                break;
            case "psad":
                // an offline ad on disk, as the ad service leaves it
                AdInfoBean ad = new AdInfoBean();
                ad.planId = "plan1";
                ad.iconName = "icon.png";
                ad.imageName = "image.png";
                ad.appName = "Example App";
                ad.appDesc = "An app to install";
                File dir = new File(getFilesDir(), "ad/plan1");
                dir.mkdirs();
                for (String name : new String[] {ad.iconName, ad.imageName}) {
                    try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                        // A blank 64 by 64 ARGB bitmap is written as PNG at quality 100 for both
                        // files. A write failure is only printed, and the job goes on.
                        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        print("cannot write " + name + ": " + e);
                    }
                }
                // The ad is given to the controller before PsAdActivity starts, so it is already
                // set when that activity is created.
                OfflineAdController.Holder.INSTANCE.setAdInfo(ad);
                onShown(PsAdActivity.class, page -> {
                    print("PsAdActivity shows \"" + ((TextView) page.findViewById(com.transsion.gamead.R.id.tv_app_name)).getText()
                            + "\", \"" + ((TextView) page.findViewById(com.transsion.gamead.R.id.tv_app_desc)).getText() + "\"");
                    // Install is clicked before close, so the print shows whether the screen is
                    // finishing after both.
                    page.findViewById(com.transsion.gamead.R.id.btn_install).performClick();
                    page.findViewById(com.transsion.gamead.R.id.btn_close).performClick();
                    print("install and close clicked: PsAdActivity finishing " + page.isFinishing());
                });
                startActivity(new Intent(this, PsAdActivity.class));
                break;
            case "adprocess":
                // The same elapsedRealtime value is passed to startProcess and to finishProcess,
                // tying the two calls together.
                long key = SystemClock.elapsedRealtime();
                onShown(AdProcessActivity.class, screen -> {
                    // Back is pressed first, to print whether the screen stays open, before
                    // finishProcess is called with the key.
                    screen.onBackPressed();
                    print("AdProcessActivity for key " + key + " open after back: finishing " + screen.isFinishing());
                    AdProcessActivity.finishProcess(key);
                    // Posted, so the finishing flag is read only after the main looper has run
                    // work already queued ahead of it.
                    handler.post(() -> print("after finishProcess: finishing " + screen.isFinishing()));
                });
                // onShown was registered above, before this start, so the resume cannot be missed.
                AdProcessActivity.startProcess(this, key);
                break;
            default:
                print("unknown job " + job);
        }
    }
}
