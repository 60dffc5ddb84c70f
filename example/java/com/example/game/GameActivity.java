package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.ExtensionHelper;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.policy.GamePolicy;

/**
 * The example game: it starts the ad SDK as a game does and, once the SDK is ready, runs the job
 * named by the intent extra "job". Every state and callback the SDK gives is printed.
 */
public class GameActivity extends Activity {

    static void print(String line) {
        System.out.println("[game] " + line);
    }

    final Handler handler = new Handler(Looper.getMainLooper());

    /** Prints every callback of one ad call; then() runs after onAdLoaded. */
    class Printed implements GameAdRewardShowListener, GameAdBannerListener {
        final String name;
        Runnable then;

        Printed(String name) {
            this.name = name;
        }

        Printed then(Runnable then) {
            this.then = then;
            return this;
        }

        @Override public void onAdLoaded() {
            print(name + " onAdLoaded");
            // a job's next step runs once, not on the SDK's own reloads
            if (then != null) {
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
        handler.postDelayed(step, delayMs);
    }

    void openLink(String uri) {
        print("open link " + uri);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        final String job = getIntent().getStringExtra("job");
        AdInitializer.setInitListener((state, message) -> {
            print("init state " + state + (message.isEmpty() ? "" : " (" + message + ")"));
            if (state == 200) {
                runJob(job);
            }
        });
        AdInitializer.init(new AdInitializer.Builder(getApplication())
                .setDebuggable(true)
                .setEnv("test"));
    }

    void runJob(String job) {
        switch (job) {
            case "init":
                AdInitializer sdk = AdInitializer.get();
                print("app key " + sdk.getAppKey() + ", interstitial unit " + sdk.interstitialUnitId
                        + ", reward unit " + sdk.rewardUnitId + ", banner unit " + sdk.bannerUnitId);
                break;
            case "config":
                later(2000, () -> print("cloud config: source " + AdConfigHelper.getAdSource()
                        + ", ad switch " + AdConfigHelper.getAdSwitch()
                        + ", privacy " + AdConfigHelper.isOpenPrivacy()
                        + ", back intercept " + AdConfigHelper.backCanBeIntercepted()
                        + ", versions " + AdConfigHelper.getVersionList()));
                break;
            case "interstitial":
                AdHelper.showInterstitial(this, new Printed("interstitial (before load)"));
                AdHelper.loadInterstitial(this, new Printed("interstitial").then(() -> {
                    print("interstitial ready " + AdHelper.isInterstitialReady());
                    AdHelper.showInterstitial(this, new Printed("interstitial"));
                }));
                AdHelper.loadInterstitial(this, new Printed("interstitial (second load)"));
                break;
            case "reward":
                AdHelper.showReward(this, new Printed("reward (before load)"));
                AdHelper.loadReward(this, new Printed("reward").then(() -> {
                    print("reward ready " + AdHelper.isRewardReady());
                    AdHelper.showReward(this, new Printed("reward"));
                    later(2000, () -> print("reward ready again " + AdHelper.isRewardReady()));
                }));
                break;
            case "banner":
                TGBannerView banner = AdHelper.newInstanceTGBannerView(this);
                banner.setListener(new Printed("TGBannerView"));
                banner.load(this);
                later(1500, () -> {
                    banner.close(this);
                    AdHelper.showBanner(this, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                            new Printed("showBanner"));
                });
                later(3000, () -> {
                    AdHelper.closeBanner(this);
                    BannerAdView view = AdHelper.getBannerView(this, new Printed("getBannerView"));
                    if (view != null) {
                        ((ViewGroup) findViewById(android.R.id.content)).addView(view);
                        view.load();
                    }
                });
                break;
            case "native":
                GameNativeAdView nativeView = new GameNativeAdView(this);
                ((ViewGroup) findViewById(android.R.id.content)).addView(nativeView);
                LinearLayout layout = new LinearLayout(this);
                TextView title = new TextView(this);
                title.setId(1);
                TextView body = new TextView(this);
                body.setId(2);
                layout.addView(title);
                layout.addView(body);
                GameNativeAdViewBinder binder = new GameNativeAdViewBinder.Builder(layout)
                        .titleId(1).descriptionId(2).build();
                AdHelper.showNative(nativeView, binder, new Printed("native (before load)"));
                AdHelper.loadNative(new Printed("native").then(() -> {
                    AdHelper.showNative(nativeView, binder, new Printed("native"));
                    later(500, () -> print("native title \"" + title.getText() + "\", body \""
                            + body.getText() + "\""));
                    later(1000, AdHelper::closeNative);
                }));
                break;
            case "appopen":
                AdHelper.showAppOpen(5, new Printed("app open"));
                break;
            case "float":
                AdHelper.showFloat(this, 1, 0.3, 0.2, new Printed("float (before load)"));
                AdHelper.loadFloat(this, new Printed("float").then(() -> {
                    AdHelper.showFloat(this, 1, 0.3, 0.2, new Printed("float"));
                    later(500, () -> findViewById(com.transsion.gamead.R.id.float_ad).performClick());
                    later(1000, () -> AdHelper.closeFloat(this));
                }));
                break;
            case "floatball":
                print("the float ball comes from the cloud config; watching");
                break;
            case "intercept":
                later(2000, () -> print("back intercepted " + ExtensionHelper.onBackPressedIntercept(this)));
                break;
            case "upgrade":
            case "nonet":
                print("the dialog shows on its own trigger; watching");
                break;
            case "privacy":
                later(2000, () -> {
                    GamePolicy.init(this, 16, (button, checked) -> print("privacy checked " + checked));
                    print("privacy isChecked " + GamePolicy.isChecked());
                });
                break;
            case "activitystart":
                AdHelper.listenerActivityStart((name, way, info) -> {
                    print("start activity " + name + " way " + way + " info " + info);
                    later(500, () -> AdHelper.endActivity(name, way));
                });
                break;
            case "deeplink":
                openLink("gamead://dlink");
                later(500, () -> openLink("gamead://deeplink?cmd=load&url="
                        + Uri.encode("https://127.0.0.1/game.html?screen=1")));
                later(1000, () -> openLink("gamead://deeplink?cmd=load&url="
                        + Uri.encode("https://127.0.0.1/game.html")));
                later(1500, () -> openLink("gamead://deeplink?cmd=shortcut&name=Game&url="
                        + Uri.encode("https://127.0.0.1/game.html")));
                break;
            default:
                print("unknown job " + job);
        }
    }
}
