/*
 * Egg tip: background 80x100 dp with a 56 dp logo.
 */
package com.jalnoren.plugin.installtip.wigets;

import android.content.Context;

import com.jalnoren.pluginbase.R;

/**
 * 彩蛋提醒
 */
public class EggTip extends ViewTip {

    public EggTip(Context context) {
        super(context, R.drawable.tip_egg, 80, 100, 56);
    }
}
