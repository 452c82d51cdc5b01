/*
 * Builds the intent WeChat sends to the app's wxapi entry screen, including the command-type
 * extra. It checks that the manifest exports that screen, which another app needs in order to
 * start it. It then creates the activity and checks that it finishes at once with the extra
 * intact.
 */
package com.ralbetec.jalnoren.wobunanguo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.jalnoren.TestSupport;
import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends TestSupport {

    @Test
    public void weChatsCallbackOpensTheExportedScreenWhichFinishes() throws Exception {
        Intent callback = new Intent().setClassName("com.ralbetec.jalnoren.wobunanguo",
                "com.ralbetec.jalnoren.wobunanguo.wxapi.WXEntryActivity").putExtra("_wxapi_command_type", 1);
        ActivityInfo info = App.get().getPackageManager().getActivityInfo(callback.getComponent(), PackageManager.MATCH_ALL);
        assertTrue(info.exported);
        // Only create() is run, so isFinishing being true shows the activity finishes during
        // onCreate itself.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, callback).create().get();
        assertTrue(activity.isFinishing());
        // The default of 0 differs from the value sent, so this fails if the extra was lost.
        assertEquals(1, activity.getIntent().getIntExtra("_wxapi_command_type", 0));
    }
}
