// Stand-in for the Hisavana class com.hisavana.common.bean.AdditionalInfo, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.common.bean;

public class AdditionalInfo {
    private final int source;

    public AdditionalInfo(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
