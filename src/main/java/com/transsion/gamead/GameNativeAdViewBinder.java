/*
 * Holds the view ids that tell native ad code where each asset goes. The Builder takes either a
 * layout id or an existing view, then collects one id per asset through chained setters. build
 * passes the builder to the private constructor, which copies every field, so the binder never
 * reads the builder again. No setter checks its value, so negative, repeated or zero ids pass
 * through unchanged.
 */
package com.transsion.gamead;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Immutable set of view ids that says where each native ad asset goes. Any id whose setter was
 * never called stays 0.
 */
public class GameNativeAdViewBinder {
    /**
     * Only one of layoutId and view carries a value: layoutId is 0 when the builder was given a
     * view, and view is null when it was given a layout id.
     */
    public final int layoutId;
    public final View view;
    public final int titleId;
    public final int callToActionId;
    public final int iconId;
    public final int mediaId;
    public final int descriptionId;
    public final int priceId;
    public final int storeId;
    public final int ratingId;
    public final int sponsoredId;
    public final int likesId;
    public final int downloadsId;
    /**
     * Null when actionIds() was never called. Otherwise it is an unmodifiable snapshot, so writes
     * made after build to the array passed to actionIds do not reach it.
     */
    public final List<Integer> actionIds;
    /**
     * Like the asset ids, contextMode and adChoicesViewId stay 0 unless their setters were called.
     */
    public final int contextMode;
    public final int adChoicesViewId;

    /**
     * Copies the builder's current values, so the builder can be changed or reused after build
     * without affecting this binder.
     */
    private GameNativeAdViewBinder(@NonNull Builder builder) {
        this.layoutId = builder.layoutId;
        this.view = builder.view;
        this.titleId = builder.titleId;
        this.callToActionId = builder.callToActionId;
        this.iconId = builder.iconId;
        this.mediaId = builder.mediaId;
        this.descriptionId = builder.descriptionId;
        this.sponsoredId = builder.sponsoredId;
        this.ratingId = builder.ratingId;
        this.likesId = builder.likesId;
        this.downloadsId = builder.downloadsId;
        // Copying into a new ArrayList cuts the link to the caller's array that Arrays.asList
        // keeps. A null list stays null and is not turned into an empty list, so readers must
        // check for null.
        this.actionIds = builder.actionIds == null
                ? null : Collections.unmodifiableList(new ArrayList<>(builder.actionIds));
        this.contextMode = builder.contextMode;
        adChoicesViewId = builder.adChoicesViewId;
        this.priceId = builder.priceId;
        this.storeId = builder.storeId;
    }

    /**
     * Each setter overwrites the earlier value and returns this, so for any field the last call
     * before build wins.
     */
    public static final class Builder {
        private final int layoutId;
        private final View view;
        private int titleId;
        private int callToActionId;
        private int iconId;
        private int mediaId;
        private int descriptionId;
        private int priceId;
        private int storeId;
        private int sponsoredId;
        private int ratingId;
        private int likesId;
        private int downloadsId;
        private List<Integer> actionIds;
        private int contextMode;
        private int adChoicesViewId;

        /**
         * Layout form: the view stays null and the layout id is used instead.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
            this.view = null;
        }

        /**
         * Existing-view form: layoutId is 0, so exactly one of layoutId and view is set.
         */
        public Builder(@NonNull View view) {
            this.layoutId = 0;
            this.view = view;
        }

        @NonNull
        public final Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final Builder descriptionId(int descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        @NonNull
        public final Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder iconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        @NonNull
        public final Builder mediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        @NonNull
        public final Builder sponsoredId(int sponsoredId) {
            this.sponsoredId = sponsoredId;
            return this;
        }

        @NonNull
        public final Builder ratingId(int ratingId) {
            this.ratingId = ratingId;
            return this;
        }

        @NonNull
        public final Builder likesId(int likesId) {
            this.likesId = likesId;
            return this;
        }

        @NonNull
        public final Builder downloadsId(int downloadsId) {
            this.downloadsId = downloadsId;
            return this;
        }

        /**
         * Calling this with no arguments stores an empty list, which is different from the null
         * left when it is never called. A null element inside the array is kept as it is.
         */
        @NonNull
        public final Builder actionIds(Integer... actionIds) {
            // Arrays.asList returns a fixed-size list backed by the passed array, so later writes
            // to that array show through.
            this.actionIds = Arrays.asList(actionIds);
            return this;
        }

        @NonNull
        public final Builder adChoicesView(int id) {
            adChoicesViewId = id;
            return this;
        }

        public final Builder contextMode(int ctxMode) {
            contextMode = ctxMode;
            return this;
        }

        /**
         * build can be called more than once. For example, after build(), then titleId(5) and
         * build() again, the first binder keeps its old titleId and the second has 5.
         */
        @NonNull
        public final GameNativeAdViewBinder build() {
            return new GameNativeAdViewBinder(this);
        }

        public final Builder priceId(int priceId) {
            this.priceId = priceId;
            return this;
        }

        public Builder storeId(int storeId) {
            this.storeId = storeId;
            return this;
        }
    }
}
