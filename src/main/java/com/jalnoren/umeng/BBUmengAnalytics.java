/*
 * Sends custom events to the analytics SDK, using the Application as context.
 */
package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class BBUmengAnalytics {

    private BBUmengAnalytics() {
    }

    private static class BBUmengAnalyticsHolder {
        private static final BBUmengAnalytics INSTANCE = new BBUmengAnalytics();
    }

    public static synchronized BBUmengAnalytics get() {
        return BBUmengAnalyticsHolder.INSTANCE;
    }

    public void sendEvent(String eventId, String value) {
        // Needs App.onCreate to have run already, or App.get() is null.
        MobclickAgent.onEvent(App.get(), eventId, value);
    }
}
