/*
 * Implements the banner interface as a plugin whose every banner call does nothing: no config item
 * is accepted, no view is built, and preloading is a no-op.
 */
package com.jalnoren.plugin.qihooad;

import android.view.View;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugins.interfaces.IBanner;

/**
 * 描述：360广告插件
 */
public class PluginQihooAd extends BasePlugin implements IBanner {

    @Override
    public boolean checkBanner(AdConfigItemBean item) {
        return false;
    }

    @Override
    public View createBannerView(AdConfigItemBean item, IBannerCallback callback) {
        // Returns null for any item, and the callback is never invoked here.
        return null;
    }

    @Override
    public void preloadBanner(AdConfigItemBean item, IBannerCallback callback) {

    }

}
