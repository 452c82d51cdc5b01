/*
 * Stand-in for Umeng's share SDK class of this name (the SDK isn't served). WeChat delivers its
 * callback intent to the app's wxapi.WXEntryActivity; this stand-in takes it and finishes, as the
 * real one does once it has handed the result to the share service.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    protected void handleIntent(Intent intent) {
        finish();
    }
}
