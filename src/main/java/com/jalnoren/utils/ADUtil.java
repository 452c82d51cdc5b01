/*
 * Builds FrameLayout params for placing an ad in an Activity's content frame.
 */
package com.jalnoren.utils;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 广告位置
 */
public class ADUtil {

    public static final int TOP_CENTER = 0;
    public static final int LEFT_UNDER_TOP = 1;

    /**
     * 添加到Activity内容区的布局参数
     */
    public static FrameLayout.LayoutParams getADLayoutParams(int position) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any position other than LEFT_UNDER_TOP falls back to top center.
        if (position == LEFT_UNDER_TOP) {
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // 80 dp from the system density; at density 3.0 that is a 240 px margin.
            params.topMargin = (int) (80 * Resources.getSystem().getDisplayMetrics().density);
        } else {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        return params;
    }
}
