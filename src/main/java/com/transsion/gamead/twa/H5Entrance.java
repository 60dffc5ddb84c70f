/*
 * Opens http or https links in a Trusted Web Activity. openUrl parses and checks the string, then
 * calls launchTwa. launchTwa posts the launch to the main thread and builds a TwaLauncher backed
 * by a shared-preferences token store. It attaches TwaNavigationCallback, which logs navigation
 * events and answers extra callbacks. The caller's optional runnable runs through
 * AlreadyOpenRunnable when the launcher calls back, or directly when launch throws.
 */
package com.transsion.gamead.twa;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.androidbrowserhelper.trusted.QualityEnforcer;
import com.google.androidbrowserhelper.trusted.SharedPreferencesTokenStore;
import com.google.androidbrowserhelper.trusted.TwaLauncher;
import com.transsion.core.CoreUtil;
import com.transsion.gamead.thread.MainThreadPoster;

import java.lang.ref.WeakReference;

/**
 * 通过 TWA（trusted-web-activity）打开网页
 */
public class H5Entrance {


    /**
     * 用 TWA 打开 http/https 链接
     */
    public static void openUrl(@NonNull String url, @NonNull Activity activity, @Nullable Runnable runnable) {
        // TextUtils.isEmpty is true for both null and "", so either returns here without running
        // the runnable, and the caller gets no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (isValidTargetUrl(uri)) {
            // No current URL is passed, and the fixed number is handed through unchanged as the
            // launcher's request code.
            launchTwa(new TrustedWebActivityIntentBuilder(uri), null, 96375, activity, runnable);
        }
    }

    static class LifecycleTWAWrapper implements LifecycleEventObserver {

        @Override
        public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
            if (!event.equals(Lifecycle.Event.ON_DESTROY)) {
                return;
            }
            throw null;
        }
    }

    /**
     * Custom-tabs callback built on the library's QualityEnforcer; it only logs. It holds the
     * context through a weak reference, so a pending callback does not keep the activity alive.
     */
    static class TwaNavigationCallback extends QualityEnforcer {
        private static final String TAG = "H5Entrance";
        private final WeakReference<Context> contextRef;

        public TwaNavigationCallback(Context context, Uri targetUri) {
            contextRef = new WeakReference<>(context);
        }


        /**
         * Formats a bundle for logging in the bundle's key order. The flag puts ", " before every
         * entry but the first, and a null bundle gives "{}". For example, keys a and b with values
         * 1 and x give "{a: 1, b: x}".
         */
        private static String bundleToString(Bundle bundle) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            boolean firstPass = true;
            if (null != bundle) {
                for (String key : bundle.keySet()) {
                    if (!firstPass) {
                        sb.append(", ");
                    }
                    firstPass = false;
                    sb.append(key).append(": ").append(bundle.get(key));
                }
            }
            sb.append("}");
            return sb.toString();
        }

        @Override
        public void onNavigationEvent(int navigationEvent, @Nullable Bundle extras) {
            Context context = contextRef.get();
            switch (navigationEvent) {
                case CustomTabsCallback.NAVIGATION_STARTED:
                    Log.d(TAG, " NAVIGATION_STARTED  bundle info is -> " + bundleToString(extras));

                    break;
                case CustomTabsCallback.NAVIGATION_FINISHED:
                    Log.d(TAG, " NAVIGATION_FINISHED  bundle info is -> " + bundleToString(extras));

                    break;
                case CustomTabsCallback.NAVIGATION_FAILED:
                    Log.d(TAG, " NAVIGATION_FAILED  bundle info is -> " + bundleToString(extras));

                    break;
                case CustomTabsCallback.NAVIGATION_ABORTED:
                    Log.d(TAG, " NAVIGATION_ABORTED  bundle info is -> " + bundleToString(extras));
                    break;
                case CustomTabsCallback.TAB_SHOWN:
                    Log.d(TAG, " TAB_SHOWN  bundle info is -> " + bundleToString(extras));

                    break;
                case CustomTabsCallback.TAB_HIDDEN:
                    Log.d(TAG, " TAB_HIDDEN  bundle info is -> " + bundleToString(extras));
                    break;
                default:
                    break;
            }
        }

        @Nullable
        @Override
        public Bundle extraCallbackWithResult(@NonNull String callbackName, @Nullable Bundle args) {
            Log.d(TAG, " extraCallbackWithResult  Bundle info is " + bundleToString(args));
            String message = (args != null)
                    ? args.getString("crash_reason")
                    : null;

            if (message == null) return Bundle.EMPTY;

            Bundle result = new Bundle();
            // Log the message if the callback requests a crash to be produced.
            switch (callbackName) {
                case "quality_enforcement.crash":
                    result.putBoolean("success", true);
                   Log.d(TAG, " CRASH  message is -> " + message);
                    break;
                default:
            }

            return result;
        }

    }

    /**
     * The whole launch runs on the main thread through MainThreadPoster, so when called from
     * another thread this method returns before the launch has happened.
     */
    public static void launchTwa(@NonNull TrustedWebActivityIntentBuilder trustedWebActivityIntentBuilder,
                                  @Nullable String currentOpenUrl,
                                  int requestCode,
                                  @NonNull Context context,
                                  @Nullable Runnable runnable
    ) {
        // The token store is built on the application context from CoreUtil, while the launcher
        // itself uses the context passed in.
        MainThreadPoster.runOnMainThread(() -> {
            TwaLauncher twaLauncher = new TwaLauncher(context,
                    null,
                    requestCode,
                    new SharedPreferencesTokenStore(CoreUtil.getContext()));
            try {
                // The third argument is null. The caller's runnable is wrapped so that it runs
                // after a log line, and only the exception path below runs it directly.
                twaLauncher.launch(trustedWebActivityIntentBuilder,
                        new TwaNavigationCallback(context, trustedWebActivityIntentBuilder.getUri()),
                        null,
                        new AlreadyOpenRunnable(trustedWebActivityIntentBuilder, runnable));
            } catch (Exception error) {
                Uri uri = trustedWebActivityIntentBuilder.getUri();
                //打开失败时执行 runnable
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    private static boolean isValidTargetUrl(Uri uri) {
        // 只有http 或者https url 才有效
        // 在URI类中，scheme则是指这个协议的类型（即https，http等都是scheme），schemeSpecificPart则是这些协议的可扩展信息部分（包括authority部分、path部分等）。
        if (uri == null) return false;
        if (!uri.isHierarchical()) return false;
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) return false;
        return scheme.startsWith("http") || scheme.startsWith("https");
    }

}
