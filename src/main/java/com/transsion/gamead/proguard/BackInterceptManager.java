/*
 * Fetches one back-intercept promotion (key, image URL, jump link) from the server and mirrors the
 * raw response as JSON in encrypted preferences. The promotion is kept in memory only after Glide
 * has loaded its image. fetchInfo sends the network request and then replays the stored JSON. Both
 * paths go through toInterceptInfo and applyInfo, which share state and cachedInfo under the
 * instance monitor. The state leaves idle once, then ends as failed or available. A network result
 * wins over the stored one.
 */
package com.transsion.gamead.proguard;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.bean.ActListRequestBody;
import com.transsion.gamead.bean.BackInterceptResponse;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.CB;
import com.transsion.gamecore.bean.ResponseFormat;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.EncryptSP;

import java.util.List;

import retrofit2.Call;

public class BackInterceptManager {

    /**
     * Guarded by this instance's monitor. fetchInfo acts only while this is STATE_IDLE, so after
     * the first call no further request is sent, even from STATE_FAILED.
     */
    private int state = STATE_IDLE;

    private static final int STATE_IDLE = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_AVAILABLE = 3;

    private InterceptInfo cachedInfo;

    private class InterceptRequestCallback extends CB<BackInterceptResponse> {

        @Override
        public void unsuccessful(int code, String msg, String reason) {
            synchronized (BackInterceptManager.this) {
                state = STATE_FAILED;
            }
        }

        @Override
        public void failure(@NonNull Call<ResponseFormat<BackInterceptResponse>> call, @NonNull Throwable t) {
            synchronized (BackInterceptManager.this) {
                state = STATE_FAILED;
            }
            super.failure(call, t);
        }

        @Override
        public void successful(boolean success, String msg, @Nullable BackInterceptResponse data) {
            if (!success) {
                synchronized (BackInterceptManager.this) {
                    state = STATE_FAILED;
                }
                return;
            }

            // A successful reply with no usable info still goes through applyInfo, which marks the
            // state available with null info.
            InterceptInfo info = toInterceptInfo(data);
            applyInfo(false, info);

            // The raw response, not the derived info, is stored, so the next fetchInfo can rebuild
            // the info from it. A null body erases the stored copy.
            if (data == null) {
                EncryptSP.remove("json_back_intercept");
            } else {
                EncryptSP.putString("json_back_intercept", new Gson().toJson(data));
            }
        }
    }

    /**
     * Takes the first non-null module and its first non-null activity. It returns null when any
     * level is missing or the image or jump URL is empty; for example, an activity with an image
     * but an empty jump_url yields null.
     */
    private static InterceptInfo toInterceptInfo(BackInterceptResponse data) {
        if (data == null) {
            return null;
        }
        BackInterceptResponse.Module module = firstNonNull(data.list);
        if (module == null) {
            return null;
        }
        BackInterceptResponse.ActivityInfo activityInfo = firstNonNull(module.activity);
        if (activityInfo == null) {
            return null;
        }
        String imageUrl = activityInfo.image;
        String url = activityInfo.jump_url;
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(url)) {
            return null;
        }
        return new InterceptInfo(activityInfo.key, imageUrl, url);
    }

    /**
     * Returns null for a null or empty list, and also when every element is null, because t then
     * holds the last null read.
     */
    private static <T> T firstNonNull(List<T> list) {
        int size = list == null ? 0 : list.size();
        if (size <= 0) {
            return null;
        }
        T t = null;
        for (int i = 0; i < size; i++) {
            if ((t = list.get(i)) != null) {
                break;
            }
        }
        return t;
    }

    /**
     * Null info from the network clears cachedInfo and ends loading, while null info from storage
     * changes nothing.
     */
    private void applyInfo(final boolean fromCache, final InterceptInfo info) {
        if (info == null) {
            if (!fromCache) {
                synchronized (BackInterceptManager.this) {
                    state = STATE_AVAILABLE;
                    cachedInfo = null;
                }
            }
            return;
        }
        if (fromCache) {
            // the network result is already available, skip the cached one.
            synchronized (BackInterceptManager.this) {
                if (state == STATE_AVAILABLE) {
                    return;
                }
            }
        }
        // Info is published only once its image is ready, so getInfo never returns an entry whose
        // image load failed.
        Glide.with(AdInitializer.get().application).load(info.imageUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                synchronized (BackInterceptManager.this) {
                    // Stored info fills cachedInfo but leaves the state alone, so a later network
                    // result can still replace it. Once the network has made the state available,
                    // stored info is dropped.
                    if (fromCache) {
                        if (state != STATE_AVAILABLE) {
                            cachedInfo = info;
                        }
                    } else {
                        if (state == STATE_LOADING) {
                            state = STATE_AVAILABLE;
                            cachedInfo = info;
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (fromCache) {
                    return;
                }
                synchronized (BackInterceptManager.this) {
                    // A failed network image still ends loading as available, with no info, rather
                    // than as failed.
                    if (state == STATE_LOADING) {
                        state = STATE_AVAILABLE;
                        cachedInfo = null;
                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                //ignore
            }
        });
    }

    public void fetchInfo() {
        int interceptState;
        // Reading and switching the state under the monitor lets only one caller move it from idle
        // to loading and send the request.
        synchronized (BackInterceptManager.this) {
            interceptState = state;
            if (state == STATE_IDLE) {
                state = STATE_LOADING;
            }
        }
        if (interceptState != STATE_IDLE) {
            return;
        }
        String appKey = GameCoreInitializer.get().appKey;
        //app key,position
        ActListRequestBody body = new ActListRequestBody(appKey, "intercept");
        InterceptApi api = RetrofitHelper.create(InterceptApi.class);
        // The request is queued before the stored JSON is read. applyInfo with fromCache then
        // defers to any network result that has already made the state available.
        api.getActList(body).enqueue(new InterceptRequestCallback());
        String activeInfosJson = EncryptSP.getString("json_back_intercept", null);
        if (!TextUtils.isEmpty(activeInfosJson)) {
            // Malformed stored JSON throws from Gson and is swallowed, leaving only the network
            // path.
            try {
                applyInfo(true, toInterceptInfo(new Gson().fromJson(activeInfosJson, BackInterceptResponse.class)));
            } catch (Exception e) {
                //ignore all exception.
            }
        }
    }

    /**
     * Read without the monitor. This is null until an image load finishes, and null again after a
     * network reply with no usable info or a failed network image.
     */
    public InterceptInfo getInfo() {
        return cachedInfo;
    }

    public static class InterceptInfo {
        public final String activityId;
        public final String imageUrl;
        public final String deepLink;

        public InterceptInfo(String activityId, String imageUrl, String deepLink) {
            this.activityId = activityId;
            this.imageUrl = imageUrl;
            this.deepLink = deepLink;
        }

        @Override
        @NonNull
        public String toString() {
            return "InterceptInfo{" +
                    "activityId='" + activityId + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", deepLink='" + deepLink + '\'' +
                    '}';
        }
    }
}
