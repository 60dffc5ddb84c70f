// Stand-in for the Hisavana interface com.hisavana.common.interfacz.OnSkipListener, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.common.interfacz;

public interface OnSkipListener {
    void onClick();

    void onTimeReach();
}
