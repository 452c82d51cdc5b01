package com.jalnoren.interfaces;

/**
 * Banner系统交给IBanner插件的回调；插件只持有它，不调用任何成员
 */
public interface IBannerCallback {
}
