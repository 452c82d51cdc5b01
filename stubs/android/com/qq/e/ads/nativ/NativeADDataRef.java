/*
 * Stand-in for the Tencent GDT native-ad SDK (not served): one loaded native ad.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getImgUrl();

    void onExposured(View view);

    void onClicked(View view);
}
