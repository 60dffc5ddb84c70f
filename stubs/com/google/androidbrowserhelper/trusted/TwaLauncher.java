// Stand-in for androidbrowserhelper's TwaLauncher (the served 2.0.0 lacks the form the SDK calls),
// written for this project against androidx.browser 1.3.0.
// launch(builder, callback, startOptions, onLaunched):
//  - picks the browser: the provider package given to the constructor, else the default browser
//    that supports Custom Tabs (CustomTabsClient.getPackageName);
//  - if it binds to that browser's Custom Tabs service and gets a session (with the given callback
//    and session id), starts builder.build(session) — the Trusted Web Activity intent — and stores
//    the browser's Token in the TokenStore;
//  - otherwise (no browser, bind refused, no session) starts the plain Custom Tabs intent,
//    an ACTION_VIEW of the URI (builder.buildCustomTabsIntent());
//  - starts it with the context (FLAG_ACTIVITY_NEW_TASK when the context is not an Activity) and
//    the optional ActivityOptions bundle startOptions, then runs onLaunched (the caller's
//    "already open" callback).
// A failure to start the intent is thrown when launch() starts it directly; when it happens in the
// service callback it is logged and onLaunched is not run.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.trusted.Token;
import androidx.browser.trusted.TokenStore;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public class TwaLauncher {

    private static final String TAG = "TwaLauncher";

    private final Context context;
    private final String providerPackage;
    private final int sessionId;
    private final TokenStore tokenStore;

    public TwaLauncher(Context context, String providerPackage, int sessionId, TokenStore tokenStore) {
        this.context = context;
        // With no package given, this takes the default Custom Tabs browser;
        // androidbrowserhelper's TwaLauncher picks one through TwaProviderPicker, which prefers
        // browsers that support Trusted Web Activities.
        this.providerPackage = providerPackage != null
                ? providerPackage : CustomTabsClient.getPackageName(context, null);
        this.sessionId = sessionId;
        this.tokenStore = tokenStore;
    }

    public void launch(final TrustedWebActivityIntentBuilder builder,
                       final CustomTabsCallback callback,
                       final Bundle startOptions,
                       final Runnable onLaunched) {
        if (providerPackage == null) {
            launchCustomTab(builder, startOptions, onLaunched);
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            private boolean done;

            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                if (done) {
                    return;
                }
                done = true;
                CustomTabsSession session = null;
                try {
                    session = client.newSession(callback, sessionId);
                } catch (RuntimeException e) {
                    Log.w(TAG, "No Custom Tabs session from " + providerPackage + ": " + e);
                }
                try {
                    if (session == null) {
                        launchCustomTab(builder, startOptions, onLaunched);
                    } else {
                        launchTwa(builder, session, startOptions, onLaunched);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "Launch of " + builder.getUri() + " failed: " + e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "Custom Tabs service disconnected: " + name);
            }
        };
        boolean bound;
        try {
            // Nothing here ever unbinds this connection; androidbrowserhelper's TwaLauncher
            // unbinds it in destroy().
            bound = CustomTabsClient.bindCustomTabsService(appContext, providerPackage, connection);
        } catch (RuntimeException e) {
            bound = false;
        }
        if (!bound) {
            launchCustomTab(builder, startOptions, onLaunched);
        }
    }

    private void launchTwa(TrustedWebActivityIntentBuilder builder, CustomTabsSession session,
                           Bundle startOptions, Runnable onLaunched) {
        Intent intent = builder.build(session).getIntent();
        start(intent, startOptions);
        if (tokenStore != null) {
            Token token = Token.create(providerPackage, context.getPackageManager());
            if (token != null) {
                tokenStore.store(token);
            }
        }
        if (onLaunched != null) {
            onLaunched.run();
        }
    }

    private void launchCustomTab(TrustedWebActivityIntentBuilder builder, Bundle startOptions,
                                 Runnable onLaunched) {
        Intent intent = builder.buildCustomTabsIntent().intent;
        intent.setData(builder.getUri());
        start(intent, startOptions);
        if (onLaunched != null) {
            onLaunched.run();
        }
    }

    private void start(Intent intent, Bundle startOptions) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, startOptions);
    }
}
