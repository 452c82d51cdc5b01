/*
 * Banner-shaped tip: background 320x64 dp with a 48 dp logo.
 */
package com.jalnoren.plugin.installtip.wigets;

import android.content.Context;

import com.jalnoren.pluginbase.R;

/**
 * Banner提醒
 */
public class BannerTip extends ViewTip {

    public BannerTip(Context context) {
        super(context, R.drawable.tip_banner, 320, 64, 48);
    }
}
