/*
 * Base Activity that fixes the setup order: data first, then the content view built from it.
 */
package com.jalnoren.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 基础Activity：先 initData()，再显示 initContentView() 的内容
 */
public abstract class BBShadeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initContentView, so view building can use what initData loaded.
        initData();
        setContentView(initContentView());
    }

    protected abstract void initData();

    protected abstract View initContentView();
}
