/*
 * Callback a native-ad view invokes when its close button is tapped.
 */
package com.jalnoren.interfaces;

/**
 * 原生广告的关闭回调
 */
public interface INativeAd {
    void onCloseAd();
}
