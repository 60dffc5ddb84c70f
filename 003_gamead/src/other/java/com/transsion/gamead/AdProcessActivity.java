/*
 * Holds a full-screen activity open while an ad flow identified by a long key is in progress.
 * startProcess marks the key as pending and launches the activity. finishProcess drops the key and
 * sends a local "actionOf"+key broadcast, and the open activity finishes itself when it receives
 * it.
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
    private static final LongSparseArray<Boolean> pendingResults = new LongSparseArray<>(4);
    private BroadcastReceiver finishReceiver;
    private long dataKey;

    public static void startProcess(Activity activity, long dataKey) {
        pendingResults.put(dataKey, true);
        activity.startActivity(new Intent(activity, AdProcessActivity.class).putExtra("KEY.DATA", dataKey));
    }

    public static void finishProcess(long dataKey) {
        pendingResults.remove(dataKey);
        LocalBroadcastManager.getInstance(CoreUtil.getContext()).sendBroadcast(new Intent("actionOf" + dataKey));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_process);
        dataKey = getIntent().getLongExtra("KEY.DATA", -1);
        if (dataKey < 0) {
            finish();
            return;
        }
        Boolean status = pendingResults.get(dataKey);
        // If finishProcess already ran before onCreate (for example, key 7 was removed), get
        // returns null and the activity closes at once instead of waiting for a broadcast that was
        // already sent.
        if (status == null || !status) {
            finish();
            return;
        }
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AdProcessActivity.this.finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("actionOf" + dataKey));
    }

    /**
     * Left empty so Back cannot dismiss the activity; only the broadcast or a failed check in
     * onCreate closes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != finishReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the pending entry so a relaunch with the same key finishes immediately; the exit
        // then uses a fade-out with no enter animation.
        if (dataKey > 0) {
            pendingResults.remove(dataKey);
        }
        overridePendingTransition(0, R.anim.fade_out);
    }
}
