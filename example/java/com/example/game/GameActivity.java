package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.transsion.gamead.AdInitializer;

/**
 * The example game: it starts the ad SDK as a game does and, once the SDK is ready, runs the job
 * named by the intent extra "job". Every state and callback the SDK gives is printed.
 */
public class GameActivity extends Activity {

    static void print(String line) {
        System.out.println("[game] " + line);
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
            default:
                print("unknown job " + job);
        }
    }
}
