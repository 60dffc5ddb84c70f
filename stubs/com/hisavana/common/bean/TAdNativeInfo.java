// Stand-in for the Hisavana class com.hisavana.common.bean.TAdNativeInfo, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.common.bean;

public class TAdNativeInfo {
}
