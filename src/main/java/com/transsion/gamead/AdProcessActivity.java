/*
 * Placeholder activity tied to a long key while a caller-driven process runs. startProcess marks
 * the key active and launches the activity. finishProcess clears the key and sends a local
 * broadcast, and the running instance answers it by finishing. The static activeKeys map is the
 * state both sides share, so a process that ends before onCreate still closes the activity.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.transsion.core.CoreUtil;

public class AdProcessActivity extends AppCompatActivity {
    private BroadcastReceiver finishReceiver;
    private long dataKey;

    private static final LongSparseArray<Boolean> activeKeys = new LongSparseArray<>(4);

    public static void startProcess(Activity activity, long dataKey) {
        activeKeys.put(dataKey, true);
        activity.startActivity(new Intent(activity, AdProcessActivity.class).putExtra("KEY.DATA", dataKey));
    }

    public static void finishProcess(long dataKey) {
        activeKeys.remove(dataKey);
        // The action is "actionOf" plus the key, so key 42 gives actionOf42, matching the filter
        // registered in onCreate.
        LocalBroadcastManager.getInstance(CoreUtil.getContext()).sendBroadcast(new Intent("actionOf" + dataKey));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_process);
        long dataKey = getIntent().getLongExtra("KEY.DATA", -1);
        this.dataKey = dataKey;
        // A missing extra yields -1, so an instance launched without a key closes at once.
        if (dataKey < 0) {
            finish();
            return;
        }
        Boolean active = activeKeys.get(dataKey);
        // If finishProcess already ran, the key is gone and the activity closes immediately rather
        // than waiting for a broadcast it has already missed.
        if (active != null && active) {
            finishReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("actionOf" + dataKey));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 不允许返回
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        final long dataKey = this.dataKey;
        if (dataKey > 0) {
            activeKeys.remove(dataKey);
        }
        // Called right after super.finish(), which is where Android expects it, so the exit uses a
        // fade-out animation.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
