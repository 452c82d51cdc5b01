/*
 * Contract for banner plugins: check whether a config item can be served, build its view, or
 * preload it, with a callback passed in.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;

/**
 * Banner插件
 */
public interface IBanner {

    boolean checkBanner(AdConfigItemBean item);

    View createBannerView(AdConfigItemBean item, IBannerCallback callback);

    void preloadBanner(AdConfigItemBean item, IBannerCallback callback);
}
