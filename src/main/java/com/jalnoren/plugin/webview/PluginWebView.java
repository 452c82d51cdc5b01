package com.jalnoren.plugin.webview;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;

/**
 * 描述：网页插件，打开链接
 */
public class PluginWebView extends BasePlugin {

    /**
     * 打开链接
     *
     * @param url       跳转地址
     * @param appkey    包名
     * @param name      应用名称
     * @param shortName 应用简称
     * @param openType  打开方式
     */
    public void openLink(String url, String appkey, String name, String shortName, Integer openType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }
}
