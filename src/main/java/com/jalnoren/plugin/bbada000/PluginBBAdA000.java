/*
 * Loads a native ad through the ad SDK and keeps the first result in statics. A display screen
 * reads it later.
 */
package com.jalnoren.plugin.bbada000;

import android.content.Context;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.utils.LogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * 广点通原生广告插件：加载成功后由 GdtNativeAdActivity 展示
 */
public class PluginBBAdA000 extends BasePlugin {

    /**
     * Static, so it is shared by every instance; it only ever changes from false to true here.
     */
    public static boolean isNativeAdImageLoadSuccess = false;
    /**
     * A later successful load overwrites this with the newer ad.
     */
    public static NativeADDataRef adItem;

    /**
     * 加载一条原生广告
     */
    public void loadNativeAd(Context context) {
        new NativeAD(context, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // Only the first ad is kept; a null or empty list leaves both statics unchanged.
                if (list != null && list.size() > 0) {
                    adItem = list.get(0);
                    isNativeAdImageLoadSuccess = true;
                }
            }

            @Override
            public void onNoAD(int errorCode) {
                LogUtil.e("[PluginBBAdA000] no native ad: " + errorCode);
            }
        }).loadAD(1);
    }
}
