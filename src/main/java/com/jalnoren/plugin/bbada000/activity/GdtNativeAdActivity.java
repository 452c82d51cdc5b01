/*
 * Full-screen activity that hosts a native ad frame and picks one of three contents for it.
 * initData reads appkey, name, url and imgpath from the launching intent, and initContentView
 * builds the frame, registers this activity as its listener and calls showNativeAd. If the plugin
 * reports a loaded third-party ad image, that ad's image and click handling are shown. Otherwise
 * an app key starting with "com" shows the intent's own app ad, and anything else shows a fixed
 * in-house app ad. Clicks on app ads either launch the installed app or hand the link to a
 * web-view plugin found by reflection.
 */
package com.jalnoren.plugin.bbada000.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.INativeAd;
import com.jalnoren.plugin.bbada000.PluginBBAdA000;
import com.jalnoren.plugin.bbada000.R;
import com.jalnoren.plugins.BBPluginManager;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ReflectUtil;
import com.jalnoren.widgets.BBNativeAdFrameView;
import com.jalnoren.widgets.BBShadeActivity;
import com.bumptech.glide.Glide;

/**
 * 原生广告展示页
 */
public class GdtNativeAdActivity extends BBShadeActivity implements INativeAd {

    private RelativeLayout rootView;

    private String mAppkey;// 包名
    private String mName;// 应用名称
    private String mUrl;// 跳转地址
    private String mImgpath;// 第三方自备的广告位图片

    @Override
    protected void initData() {
        // Any of these extras may be null; mAppkey and mImgpath are checked before use.
        mAppkey = this.getIntent().getStringExtra("appkey");
        mName = this.getIntent().getStringExtra("name");
        mUrl = this.getIntent().getStringExtra("url");
        mImgpath = this.getIntent().getStringExtra("imgpath");

    }

    @Override
    protected View initContentView() {
        rootView = new RelativeLayout(this);
        // 布局
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 原生广告组件
        BBNativeAdFrameView mBBNativeAdView = new BBNativeAdFrameView(this);
        // 设置广告类型
        mBBNativeAdView.setAdType(1);
        // This activity is the ad listener, so the frame's close action reaches onCloseAd and
        // finishes the page.
        mBBNativeAdView.setOnAdListener(this);
        rootView.addView(mBBNativeAdView, rlParams);
        // 原生广告显示 gdt.
        showNativeAd(mBBNativeAdView);
        // 友盟统计
        BBUmengAnalytics.get().sendEvent("3a44e4fa87e9420188a09e739b04c80e", App.get().channel);
        return rootView;
    }

    /**
     * 原生广告显示 gdt.
     */
    private void showNativeAd(final BBNativeAdFrameView mBBNativeAdView) {
        // The flag and adItem are static fields of the plugin class, so the plugin's ad load must
        // set them before this page opens.
        if (PluginBBAdA000.isNativeAdImageLoadSuccess) {// 广点通加载成功
            // Glide and view changes are posted to the UI thread; the image fills the frame's
            // content container and shows the placeholder until it loads.
            runOnUiThread(new Runnable() {
                public void run() {// 在主线程更新UI
                    try {
                        mBBNativeAdView.getBottomAd().setBackgroundColor(Color.WHITE);
                        ImageView mImageView = new ImageView(App.get());
                        Glide.with(App.get().getApplicationContext())
                                .load(PluginBBAdA000.adItem.getImgUrl())
                                .placeholder(R.mipmap.trans)
                                .into(mImageView);
                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mBBNativeAdView.getContentContainer().addView(mImageView, rlParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Exposure is reported on the calling thread right after the post, possibly before the
            // posted image code has run.
            PluginBBAdA000.adItem.onExposured(mBBNativeAdView);
            Button mButton = mBBNativeAdView.getContentButton();
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击 友盟统计
                    BBUmengAnalytics.get().sendEvent("5f707ee3151842ce8ee9e88de31d1bff", "gdt");
                    PluginBBAdA000.adItem.onClicked(v);
                }
            });
            // 展示 友盟统计
            BBUmengAnalytics.get().sendEvent("cde88fa0333d4b769d83c981e7014eab", "gdt");

        } else if (mAppkey != null && mAppkey.startsWith("com")) {  //APP广告  mAppkey
            // Only keys starting with "com", e.g. "com.example.app", are treated as package names
            // here; a null key or any other key falls to the in-house ad.
            showCustomJalnorenBottomAd(mBBNativeAdView);
        } else {// 显示宝宝巴士首尾原生广告
            showJalnorenBottomAd(mBBNativeAdView);
        }
    }

    /**
     * 展示自定义第三方APP广告
     */
    private void showCustomJalnorenBottomAd(BBNativeAdFrameView mBBNativeAdView) {
        // Removes every "assets/" occurrence, not just a leading one, e.g. "assets/ad/a.png"
        // becomes "ad/a.png". Without an imgpath the frame keeps its house image.
        if (mImgpath != null) {
            String path = mImgpath.replace("assets/", "");
            mBBNativeAdView.setBottomAd(path);
        }
        Button mButton = mBBNativeAdView.getContentButton();
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bottomAdClick sends the click event.
                bottomAdClick(mAppkey, mName, mUrl);
            }
        });
        // The shown event is keyed by the app key from the intent.
        BBUmengAnalytics.get().sendEvent("20ed3574f1e404a3cd8a6b792eebe15f", mAppkey);
    }


    /**
     * 展示宝宝巴士首尾原生广告
     */
    private void showJalnorenBottomAd(BBNativeAdFrameView mBBNativeAdView) {
        Button mButton = mBBNativeAdView.getContentButton();
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host package is compared with one fixed package name to choose which of two
                // fixed target apps, names and links is used.
                if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
                    bottomAdClick("com.ralbetec.jalnoren.amusement", "宝宝游乐园", "http://openbox.mobilem.360.cn/index/d/sid/3498558");
                } else {
                    bottomAdClick("com.ralbetec.jalnoren.wonderland", "宝宝巴士乐园", "http://openbox.mobilem.360.cn/index/d/sid/3302347");
                }
            }
        });

        // Repeats the choice made in the click handler, so the shown event names the same package
        // the click would open.
        String packagename = "com.ralbetec.jalnoren.wonderland";
        if ("com.ralbetec.jalnoren.care".equals(App.get().getPackageName())) {
            packagename = "com.ralbetec.jalnoren.amusement";
        }

        BBUmengAnalytics.get().sendEvent("20ed3574f1e404a3cd8a6b792eebe15f", packagename);
    }

    /**
     * 已安装则启动应用，否则打开下载链接
     *
     * @param packagename 包名
     * @param name        应用名称
     * @param url         跳转地址
     */
    private void bottomAdClick(String packagename, String name, String url) {
        // The click event is sent before the installed check, so it is recorded for both outcomes.
        BBUmengAnalytics.get().sendEvent("b137fdb12a3701e61c2186db0a5de986", packagename);
        if (ApkUtil.isAppInstalled(packagename)) {
            ApkUtil.launchApp(packagename, false);
        } else {
            try {
                // The web-view plugin is looked up by class name in the plugin registry; if it is
                // absent, the click does nothing more. openLink is called by reflection with url,
                // package name, name twice and 1, and failures are only logged.
                Object obj = BBPluginManager.get().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
                if (obj != null) {
                    try {
                        ReflectUtil.invokeMethod(obj, "openLink", new Object[]{url, packagename, name, name, 1});
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("[PluginWebView]openLink() reflect fail!");
                    }
                }
            } catch (Exception e) {
                LogUtil.e("[PluginWebView] instance class fail!");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCloseAd() {
        // Closing the ad ends the page.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade animations replace the default exit transition.
        overridePendingTransition(com.jalnoren.pluginbase.R.anim.fade_in, com.jalnoren.pluginbase.R.anim.fade_out);
    }
}
