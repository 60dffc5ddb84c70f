/*
 * Opens a web URL as a Trusted Web Activity using the androidx browser helper library. launch
 * checks the string, wraps the parsed Uri in a TrustedWebActivityIntentBuilder and passes it to
 * launchTwa. launchTwa moves to the main thread, builds a TwaLauncher with a SharedPreferences
 * token store and starts the activity. TwaNavigationCallback receives the browser's navigation
 * events and extra callbacks; it logs them and answers only the quality-enforcement crash
 * callback. The caller's completion callback runs when the launch reports the page is open, or
 * after the launch throws.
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

public class H5Entrance {

    public static void launch(@NonNull String url, @NonNull Activity activity, @Nullable Runnable completionCallback) {
        // An empty or null string returns at once, and no completion callback runs.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        boolean legal = false;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (uri.isHierarchical() && !TextUtils.isEmpty(scheme) && (scheme.startsWith("http") || scheme.startsWith("https"))) {
                legal = true;
            }
        }
        if (legal) {
            TrustedWebActivityIntentBuilder webActivityIntentBuilder = new TrustedWebActivityIntentBuilder(uri);
            // The play store package argument is null here, and launchTwa never reads that
            // parameter.
            launchTwa(webActivityIntentBuilder, null, CHORME_REQUEST_CODE, activity, completionCallback);
        }
    }

    /**
     * Passed through launchTwa into the TwaLauncher constructor.
     */
    private static final int CHORME_REQUEST_CODE = 96375;

    static class LifecycleTWAWrapper implements LifecycleEventObserver {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                throw null;
            }
        }
    }


    /**
     * Passed to TwaLauncher.launch. Because it extends QualityEnforcer, it receives the browser's
     * navigation events and extra callbacks. It holds the context weakly, so it does not keep the
     * launching activity alive.
     */
    static class TwaNavigationCallback extends QualityEnforcer {
        private final WeakReference<Context> contextRef;

        public TwaNavigationCallback(Context context, Uri uri) {
            contextRef = new WeakReference<Context>(context);
        }

        /**
         * Renders a Bundle as "{k1: v1, k2: v2}" for logs, and a null bundle gives "{}". The first
         * flag keeps the ", " separator off the first entry. Values go through string
         * concatenation, so a null value prints as "null".
         */
        private static String bundleToString(Bundle bundle) {
            StringBuilder str = new StringBuilder();
            str.append("{");
            boolean first = true;
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    if (!first) {
                        str.append(", ");
                    }
                    first = false;
                    str.append(key);
                    str.append(": ");
                    str.append(bundle.get(key));
                }
            }
            str.append("}");
            return str.toString();
        }


        @Override
        public void onNavigationEvent(int navigationEvent, @Nullable Bundle extras) {
            Context context = contextRef.get();
            switch (navigationEvent) {

                case NAVIGATION_STARTED:
                    Log.d("H5Entrance", " NAVIGATION_STARTED  bundle info is -> " + bundleToString(extras));
                    break;
                case NAVIGATION_FINISHED:
                    Log.d("H5Entrance", " NAVIGATION_FINISHED  bundle info is -> " + bundleToString(extras));
                    break;
                case NAVIGATION_FAILED:
                    Log.d("H5Entrance", " NAVIGATION_FAILED  bundle info is -> " + bundleToString(extras));
                    break;
                case NAVIGATION_ABORTED:
                    Log.d("H5Entrance", " NAVIGATION_ABORTED  bundle info is -> " + bundleToString(extras));
                    break;
                case TAB_SHOWN:
                    Log.d("H5Entrance", " TAB_SHOWN  bundle info is -> " + bundleToString(extras));
                    break;
                case TAB_HIDDEN:
                    Log.d("H5Entrance", " TAB_HIDDEN  bundle info is -> " + bundleToString(extras));
                    break;
            }
        }

        @Nullable
        @Override
        public Bundle extraCallbackWithResult(@NonNull String callbackName, @Nullable Bundle args) {
            Log.d("H5Entrance", " extraCallbackWithResult  Bundle info is " + bundleToString(args));
            String message = args != null ? args.getString("crash_reason") : null;
            if (message == null) {
                return Bundle.EMPTY;
            }
            Bundle bundle = new Bundle();
            if (callbackName.equals("quality_enforcement.crash")) {
                bundle.putBoolean("success", true);
                Log.d("H5Entrance", " CRASH  message is -> " + message);
            }
            return bundle;
        }

    }

    /**
     * The body always runs on the main thread through MainThreadPoster: inline if already there,
     * posted if not. The token store is built on CoreUtil's context, not on the passed context.
     * completionCallback runs either after a successful open or after an exception, so it does not
     * tell the caller which happened.
     */
    public static void launchTwa(@NonNull TrustedWebActivityIntentBuilder webActivityIntentBuilder, @Nullable String playStorePackage, int chormeRequestCode, @NonNull Context context, @Nullable Runnable completionCallback) {
        MainThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TwaLauncher twaLauncher = new TwaLauncher(context, null, chormeRequestCode,
                        new SharedPreferencesTokenStore(CoreUtil.getContext()));
                try {
                    // 启动 H5 游戏
                    twaLauncher.launch(webActivityIntentBuilder, new TwaNavigationCallback(context, webActivityIntentBuilder.getUri()), null, new Runnable() {
                        @Override
                        public void run() {
                            // Completion runnable given to TwaLauncher.launch. It logs the opened
                            // URL and then forwards to the caller's callback, if there is one.
                            Log.d("H5Entrance", "url-> " + webActivityIntentBuilder.getUri() + " is already open.");
                            if (completionCallback != null) {
                                completionCallback.run();
                            }
                        }
                    });
                } catch (Exception e) {
                    webActivityIntentBuilder.getUri();
                    // An exception from the launch is swallowed, and the caller's callback still
                    // runs so its flow can go on.
                    if (completionCallback != null) {
                        completionCallback.run();
                    }
                }
            }
        });
    }

}
