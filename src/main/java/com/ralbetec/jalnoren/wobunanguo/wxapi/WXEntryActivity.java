/*
 * Adds no behaviour of its own and inherits all WeChat callback handling from the Umeng callback
 * base activity.
 */
package com.ralbetec.jalnoren.wobunanguo.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
