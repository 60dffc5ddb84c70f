// Stand-in for the Transsion core library's ToastUtil, written for this project from its callers:
// shows a short android Toast with CoreUtil's context, on the main thread.
package com.transsion.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.transsion.core.CoreUtil;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(final String message) {
        final Context context = CoreUtil.getContext();
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
