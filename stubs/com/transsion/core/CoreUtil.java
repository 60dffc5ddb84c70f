// Stand-in for the Transsion core library's CoreUtil, written for this project from its callers:
// keeps the Application given to init() so the rest of the SDK can reach a Context.
package com.transsion.core;

import android.app.Application;
import android.content.Context;

public final class CoreUtil {

    private static volatile Context context;

    private CoreUtil() {
    }

    public static void init(Application application) {
        context = application;
    }

    /** The Application given to init(), or null before init(). */
    public static Context getContext() {
        return context;
    }
}
