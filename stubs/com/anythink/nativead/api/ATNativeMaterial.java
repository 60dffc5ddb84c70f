// Stand-in for the TopOn class com.anythink.nativead.api.ATNativeMaterial, written for this project;
// used only for building and running under Robolectric.
package com.anythink.nativead.api;

import android.view.View;

/**
 * Texts of a loaded native ad, derived from the placement id. There are no urls (nothing is
 * downloaded) and no SDK views: the main image is drawn by ATNativeImageView as a plain colour.
 */
public class ATNativeMaterial {
    private final String placementId;

    ATNativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescriptionText() {
        return "Stand-in native ad for placement " + placementId;
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public String getVideoUrl() {
        return "";
    }

    public String getAdFrom() {
        return "";
    }

    public View getAdIconView() {
        return null;
    }

    public View getAdLogoView() {
        return null;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }
}
