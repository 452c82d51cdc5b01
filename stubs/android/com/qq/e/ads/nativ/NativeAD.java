/*
 * Stand-in for the Tencent GDT native-ad SDK (not served). As an ad service's stand-in it answers
 * "no ad" to every load, unless a test's own call has handed it an ad with setTestAd.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class NativeAD {

    /** Error code reported with onNoAD. */
    public static final int NO_AD = 501;

    private static NativeADDataRef testAd;

    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errorCode);
    }

    public NativeAD(Context context, NativeAdListener listener) {
        this.listener = listener;
    }

    /** For tests only: the ad that the next loads answer with (null: no ad). */
    public static void setTestAd(NativeADDataRef ad) {
        testAd = ad;
    }

    public void loadAD(int count) {
        if (testAd == null) {
            listener.onNoAD(NO_AD);
        } else {
            listener.onADLoaded(Collections.singletonList(testAd));
        }
    }
}
