/*
 * Describes how a native ad is laid out. A Builder starts from either a layout resource id or an
 * existing View and collects the resource ids of the ad's parts. build() then copies them into an
 * immutable binder, which NativeAdShowTask passes with the view to the ad channel's show method.
 * Any id whose setter is never called stays 0. The builder constructor that isn't used leaves
 * layoutId at 0 or mainView at null.
 */
package com.transsion.gamead;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public class GameNativeAdViewBinder {

    public final int layoutId;
    public final View mainView;
    /**
     * Set through adChoicesView(int), the one setter whose name differs from its field's.
     */
    public final int adChoicesViewId;

    public final int titleId;
    public final int callToActionId;
    public final int iconId;
    public final int mediaId;
    public final int descriptionId;
    public final int ratingId;

    public final int priceId;
    public final int storeId;

    /**
     * Package-private, so code outside the package gets instances only through Builder.build().
     * Every value is read once here, so changing the builder afterwards leaves this binder as it
     * was.
     */
    GameNativeAdViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.mainView = builder.mainView;
        this.titleId = builder.titleId;
        this.callToActionId = builder.callToActionId;
        this.iconId = builder.iconId;
        this.mediaId = builder.mediaId;
        this.descriptionId = builder.descriptionId;
        int sponsoredId = builder.sponsoredId;
        this.ratingId = builder.ratingId;
        int likesId = builder.likesId;
        int downloadsId = builder.downloadsId;
        List actionIdList = builder.actionIdList;
        int contextMode = builder.contextMode;
        this.adChoicesViewId = builder.adChoicesViewId;
        this.priceId = builder.priceId;
        this.storeId = builder.storeId;
    }

    /**
     * Each setter stores one value and returns the same builder for chaining. Calling a setter
     * twice keeps the last value.
     */
    public static final class Builder {


        private View mainView;
        private int storeId;
        private int callToActionId;
        private int contextMode;
        private List actionIdList;
        private int titleId;
        private int downloadsId;
        private int layoutId;
        private int iconId;
        private int mediaId;
        private int descriptionId;
        private int adChoicesViewId;
        private int likesId;
        private int ratingId;
        private int sponsoredId;
        private int priceId;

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

        @NonNull
        public final Builder actionIds(Integer... actionIds) {
            this.actionIdList = Arrays.asList(actionIds);
            return this;
        }


        @NonNull
        public final Builder adChoicesView(int resourceId) {
            this.adChoicesViewId = resourceId;
            return this;
        }

        public final Builder contextMode(int contextMode) {
            this.contextMode = contextMode;
            return this;
        }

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

        /**
         * Layout variant: mainView stays null in the built binder.
         */
        public Builder(int layoutResId) {
            this.layoutId = layoutResId;
        }

        /**
         * View variant: layoutId stays 0 in the built binder.
         */
        public Builder(@NonNull View mainView) {
            this.mainView = mainView;
        }
    }
}
