// Stand-in for the TopOn class com.anythink.core.api.ATAdInfo, written for this project;
// used only for building and running under Robolectric.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", networkFirmId=0}";
    }
}
