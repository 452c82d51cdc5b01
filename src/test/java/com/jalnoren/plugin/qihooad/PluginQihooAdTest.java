/*
 * Checks that this banner plugin turns every item down: no check passes, no view is made, and
 * preloading returns without throwing.
 */
package com.jalnoren.plugin.qihooad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugins.interfaces.IBanner;

import org.junit.Test;

public class PluginQihooAdTest {

    @Test
    public void theBannerPluginDeclinesEveryItem() {
        IBanner plugin = new PluginQihooAd();
        AdConfigItemBean item = new AdConfigItemBean();
        // This compiles with no overrides only because IBannerCallback declares no abstract
        // methods.
        IBannerCallback callback = new IBannerCallback() {
        };
        assertFalse(plugin.checkBanner(item));
        assertNull(plugin.createBannerView(item, callback));
        plugin.preloadBanner(item, callback);
    }
}
