// Stand-in for the Hisavana class com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity,
// written for this project; used only for building and running under Robolectric.
package com.cloud.hisavana.sdk.common.activity;

import android.app.Activity;

/** The SDK's splash activity; the project only tests for it with instanceof. */
public class HisavanaSplashActivity extends Activity {
}
