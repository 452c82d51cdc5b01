/*
 * Checks that the manifest makes App the application that App.get returns, with the expected
 * package and channel. It also checks that the launcher resumes, that Aiolos stores an event, and
 * that the install-tip system takes its image domain from the local stub server.
 */
package com.ralbetec.jalnoren.wobunanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnoren.TestSupport;
import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.app.App;
import com.jalnoren.plugin.installtip.logic.TipSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Test
    public void appAndLauncherComeUpFromTheManifest() throws Exception {
        TestSupport.server();
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.get());
        assertEquals("com.ralbetec.jalnoren.wobunanguo", app.packName);
        assertEquals("local", app.channel);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(controller.get().isResumed());
        // Aiolos was started by App: an event reaches its table.
        Aiolos.getInstance().recordEvent("start");
        // Exactly one row is expected, so the event is recorded once and no earlier "start" rows
        // are counted.
        assertEquals(1, TestSupport.aiolosRows("start"));
        // The install-tip system was started by the launcher: its image domain comes from the stub.
        TestSupport.waitFor(() -> TipSystem.URL_DOWNLOAD_IMG.startsWith("http://127.0.0.1:"));
    }
}
