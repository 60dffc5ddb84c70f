/*
 * Shows a success toast on any broadcast it receives, ignoring the intent's action and extras.
 */
package com.transsion.gamead.deeplink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.transsion.core.utils.ToastUtil;

public class ShortcutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showToast("Shortcut added successfully!");
    }

}
