/*
 * Keeps one ActivityComponents holder per live activity in a SparseArray keyed by
 * System.identityHashCode, and drops the holder when the activity is destroyed.
 * getActivityComponents lazily creates the singleton observer with double-checked locking. For a
 * LifecycleOwner activity, it adds the observer to that activity's lifecycle. For any other
 * activity, it registers ActivityCallbacks once on the application, so destroy events arrive
 * through handleActivityEvent. Both destroy paths remove the entry by the same identity key.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.transsion.gamead.impl.BannerAdApi;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.proguard.GameFloatAd;

public class ActivityLifecycleObserver implements LifecycleEventObserver, ActivityEventListener
{
    private volatile static ActivityLifecycleObserver instance;
    private final SparseArray<ActivityComponents> activityComponents = new SparseArray<>(4);
    /**
     * Checked again under the observer's lock, so ActivityCallbacks is registered at most once per
     * observer.
     */
    private volatile boolean callbackRegistered;

    ActivityLifecycleObserver() {}

    static ActivityComponents getActivityComponents(Activity activity) {
        ActivityLifecycleObserver observer = instance;
        if (observer == null) {
            synchronized (ActivityLifecycleObserver.class) {
                if ((observer = instance) == null) {
                    observer = (instance = new ActivityLifecycleObserver());
                }
            }
        }
        final int activityId = System.identityHashCode(activity);
        ActivityComponents components = observer.activityComponents.get(activityId);
        LifecycleOwner owner = null;
        // If the activity is already dead, a fresh holder is still returned but not stored, so
        // each such call gets a new, untracked instance.
        if (components == null) {
            components = new ActivityComponents();
            boolean isActivityAlive;
            if (activity instanceof LifecycleOwner) {
                owner = (LifecycleOwner) activity;
                // isAtLeast(INITIALIZED) is false only in the DESTROYED state, so any lifecycle
                // activity that is not yet destroyed counts as alive.
                isActivityAlive = owner.getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
            } else {
                isActivityAlive = !(activity.isFinishing() || activity.isDestroyed());
                // Activities without a Lifecycle are tracked through application-wide callbacks
                if (isActivityAlive && !observer.callbackRegistered) {
                    synchronized (observer) {
                        if (!observer.callbackRegistered) {
                            observer.callbackRegistered = true;
                            ((Application) activity.getApplicationContext())
                                    .registerActivityLifecycleCallbacks(new ActivityCallbacks(observer));
                        }
                    }
                }
            }
            if (isActivityAlive) {
                if (owner != null) {
                    owner.getLifecycle().addObserver(observer);
                }
                observer.activityComponents.put(activityId, components);
            }
        }
        return components;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // Only ON_DESTROY matters; the observer detaches from that lifecycle so it is not called
        // again for it, then frees the slot.
        if (event == Lifecycle.Event.ON_DESTROY) {
            owner.getLifecycle().removeObserver(this);
            int activityId = System.identityHashCode(owner);
            int index = activityComponents.indexOfKey(activityId);
            if (index >= 0) {
                activityComponents.removeAt(index);
            }
        }
    }

    @Override
    public void handleActivityEvent(@NonNull Activity activity, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            int activityId = System.identityHashCode(activity);
            int index = activityComponents.indexOfKey(activityId);
            if (index >= 0) {
                activityComponents.removeAt(index);
            }
        }
    }

    /**
     * Fields are volatile so an ad or view stored on one thread is visible to readers on another.
     */
    static class ActivityComponents {
        volatile GameFloatAd floatAd;
        volatile BannerAdApi activityAd;
        volatile BannerAdView bannerView;
    }
}
