/*
 * Video lifecycle callbacks that override nothing, so every event uses the library's default
 * handling.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks;

public final class VideoLifecycleListener extends VideoLifecycleCallbacks {
}
