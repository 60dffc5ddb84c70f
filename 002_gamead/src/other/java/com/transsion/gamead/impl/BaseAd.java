/*
 * Base for per-format ad controllers. Every public call is wrapped in a CombinationInit, which
 * first waits for the unit-id provider to resolve. It then fills in the key's channel and place
 * id, waits for that channel's external SDK to be ready, and moves to the main thread. Only then
 * does it run the requested action on a cached AdInstance. The cache maps each AdKey to one
 * AdInstance, which is created lazily through the subclass's createBuilder and shared by load,
 * show, close and listener calls. A key that ends up with no place id goes to failure instead,
 * which only show and load-listener calls report.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdLoadParams;
import com.transsion.gamead.AdUnitIdProvider;
import com.transsion.gamead.GameAdLoadListener2;
import com.transsion.gamead.GameAdShowListener2;
import com.transsion.gamead.IAd;
import com.transsion.gamead.info.ErrorInfoBuilder;
import com.transsion.gamead.proguard.RequestFlags;
import com.transsion.gamecore.GameCoreInitializer;

public abstract class BaseAd implements IAd {

    /**
     * Guarded by synchronizing on the map itself. An entry stays until removeAd drops it, so
     * repeated loadAd calls for one key reuse one AdInstance.
     */
    private final SimpleArrayMap<AdKey, AdInstance> adCache;

    /**
     * Built once in the constructor. Subclasses may downcast it in createBuilder, which works only
     * if the builder's build returns that subtype.
     */
    private final AdLoadParams loadParams;

    public BaseAd(AdLoadParams.Builder builder) {
        this.adCache = new SimpleArrayMap<>(4);
        this.loadParams = builder.build();
    }

    @Override
    public void loadAd(final AdKey key) {
        AdUnitIdProvider.get().runAfterInitCompleted(new CombinationInit(loadParams.adType, key) {
            @Override
            void response(AdKey adKey) {
                getOrCreateAd(adKey).load();
            }
        });
    }

    @Override
    public void showAd(@NonNull final Activity activity, final AdKey key, @Nullable final GameAdShowListener2 showListener, final boolean wait) {
        AdUnitIdProvider.get().runAfterInitCompleted(new CombinationInit(loadParams.adType, key) {
            @Override
            void response(AdKey adKey) {
                // Checked on the main thread right before showing. A finishing or destroyed
                // activity is reported through the listener with code -1 and is not shown.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    failure(adKey, -1, "activity is null or destroyed");
                    return;
                }
                getOrCreateAd(adKey).show(activity, showListener, wait);
            }

            @Override
            void failure(AdKey adKey, int codeInt, String reason) {
                GameAdShowListener2 l;
                if ((l = showListener) != null) {
                    l.onShowFailed(new ErrorInfoBuilder().setAdKey(adKey).build(), codeInt, reason);
                }
            }
        });
    }

    @Override
    public void closeAd(AdKey key) {
        AdUnitIdProvider.get().runAfterInitCompleted(new CombinationInit(loadParams.adType, key) {
            @Override
            void response(AdKey adKey) {
                final AdInstance ad;
                // Only acts on an existing instance, so closing a key that was never loaded
                // creates nothing.
                if ((ad = getAd(adKey)) != null) {
                    ad.close();
                }
            }
        });
    }

    @Override
    public void addLoadListener(AdKey key, final GameAdLoadListener2 loadListener) {
        AdUnitIdProvider.get().runAfterInitCompleted(new CombinationInit(loadParams.adType, key) {
            @Override
            void response(AdKey adKey) {
                getOrCreateAd(adKey).addLoadListener(loadListener);
            }

            @Override
            void failure(AdKey adKey, int codeInt, String reason) {
                GameAdLoadListener2 l;
                if ((l = loadListener) != null) {
                    l.onAdFailedToLoad(new ErrorInfoBuilder().setAdKey(adKey).build(), codeInt, reason);
                }
            }
        });
    }

    @Override
    public void removeLoadListener(AdKey key, final GameAdLoadListener2 loadListener) {
        AdUnitIdProvider.get().runAfterInitCompleted(new CombinationInit(loadParams.adType, key) {
            @Override
            void response(AdKey adKey) {
                // Unlike addLoadListener, removing a listener never creates an instance.
                final AdInstance ad;
                if ((ad = getAd(adKey)) != null) {
                    ad.removeLoadListener(loadListener);
                }
            }
        });
    }

    /**
     * Lookup and creation happen in one synchronized block, so two threads asking for the same key
     * get the same instance. A null from createAd is not cached, so the next call tries again.
     */
    protected AdInstance getOrCreateAd(AdKey adKey) {
        synchronized (adCache) {
            AdInstance ad = adCache.get(adKey);
            if (ad == null) {
                ad = createAd(adKey, createBuilder(adKey, loadParams));
                if (ad != null) {
                    adCache.put(adKey, ad);
                }
            }
            return ad;
        }
    }

    protected AdInstance createAd(AdKey adKey, AdBuilder<?> builder) {
        // A tag already set by the subclass builder is kept. The fallback only fills an empty tag,
        // and the resulting tag is also passed to the reporter.
        if (TextUtils.isEmpty(builder.tag)) {
            builder.setTag("BaseItemAd");
        }
        // The builder receives the application and auto-load flag from the shared params, the
        // channel and place id from the key, a reporter carrying the key, and request flags whose
        // single argument is true only for channel 2.
        AdInstance instAd = builder.setApplication(loadParams.application)
                .setAutoLoadNext(loadParams.autoLoadNext)
                .setChannelId(adKey.channelId)
                .setReporter(new AdReporter(
                        new ErrorInfoBuilder()
                                .setAdKey(adKey)
                                .build(),
                        builder.tag
                ))
                .setRequestFlags(new RequestFlags.RequestFlagsBuilder(
                        adKey.channelId == 2 // HiSavana
                ))
                .setPlaceId(adKey.placeId)
                .build();
        return instAd;
    }

    protected AdInstance getAd(AdKey adKey) {
        synchronized (adCache) {
            return adCache.get(adKey);
        }
    }

    protected AdInstance removeAd(AdKey adKey) {
        synchronized (adCache) {
            return adCache.remove(adKey);
        }
    }

    protected abstract AdBuilder<?> createBuilder(AdKey adKey, AdLoadParams loadParams);

    /**
     * Acts both as the AdTypeCallback given to the unit-id provider and as the Runnable given to
     * ExternalSdkInit, so one object carries the key through both stages.
     */
    private static abstract class CombinationInit extends AdUnitIdProvider.AdTypeCallback implements Runnable {

        /**
         * Not final because run(int, int, String) may replace it with a completed key.
         */
        private AdKey adKey;

        private CombinationInit(int adType, AdKey adKey) {
            super(adType);
            this.adKey = adKey;
        }

        @Override
        public void run(int adType, int channelId, String placeId) {
            // Example: a key (0, "p1") with resolved channel 2 becomes (2, "p1"). A null key takes
            // both channel and place id from the provider, and a key with a non-zero channel is
            // kept as is.
            if (adKey == null) {
                adKey = new AdKey(channelId, placeId);
            } else if (adKey.channelId == 0) {
                adKey = new AdKey(channelId, adKey.placeId);
            }
            ExternalSdkInit.getInstance().runWhenReady(adKey.channelId, this);
        }

        @Override
        public void run() {
            // The readiness callback may arrive on any thread, so off the main thread the object
            // reposts itself and runs again there. As a result, response and failure only ever run
            // on the main thread.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                ((GameCoreInitializer) AdInitializer.get()).mainThreadHandler.post(this);
                return;
            }

            // A null or empty place id ends here with code -2, so response never sees a key
            // without one.
            if (adKey.placeId == null || adKey.placeId.length() == 0) {
                failure(adKey, -2, "no place id.");
                return;
            }

            response(adKey);
        }

        abstract void response(AdKey adKey);

        /**
         * The default does nothing, so load, close and remove-listener calls drop this failure
         * silently.
         */
        void failure(AdKey adKey, int codeInt, String reason) {
        }
    }

}
