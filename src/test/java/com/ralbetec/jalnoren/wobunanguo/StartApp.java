/*
 * Demonstrates the app running end to end and prints each step, relying on waits rather than
 * assertions. It starts the stub server and turns on Aiolos debug mode, then launches MainActivity
 * and waits until TipSystem has received its image domain from the server. Next it records an
 * event, sends the launcher to the background while advancing the clock 40 seconds, and resumes
 * it. Finally it waits for the server's upload counter to grow and prints the first stored upload.
 */
package com.ralbetec.jalnoren.wobunanguo;

import com.jalnoren.TestSupport;
import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.app.App;
import com.jalnoren.plugin.bbada000.PluginBBAdA000;
import com.jalnoren.plugin.installtip.logic.TipSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The README's start: the app under Robolectric, from its manifest, against the stub server;
 * prints what happened. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestSupport {

    private static void say(String what) {
        System.out.println("[start] " + what);
    }

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.server();
        App app = App.get();
        say("application " + app.getClass().getName() + " created: package " + app.packName + ", channel " + app.channel);
        Aiolos.getInstance().setDebug(true);
        say("Aiolos started by the application; debug mode on, so every resume uploads");

        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        say("launcher " + launcher.get().getLocalClassName() + " resumed: " + launcher.get().isResumed());
        say("install tips started: group " + TipSystem.VIEW_TIP_TYPE + ", logo API " + TipSystem.URL_GET_LOGOINFO);
        TestSupport.waitFor(() -> !TipSystem.URL_DOWNLOAD_IMG.isEmpty());
        say("image domain from the manager API: " + TipSystem.URL_DOWNLOAD_IMG);
        say("native ad loaded: " + PluginBBAdA000.isNativeAdImageLoadSuccess + " (the ad stand-in answers no ad)");

        Aiolos.getInstance().recordEvent("start-run");
        say("event recorded; the app goes to the background for 40 s and comes back");
        launcher.pause().stop();
        // The shadow clock is moved rather than waiting in real time, so the resume sees 40
        // seconds of background time at once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        // The counter is read before the resume, so the following wait only passes on a post that
        // arrives after it.
        int before = server.logPosts.get();
        launcher.restart().resume();
        TestSupport.waitFor(() -> server.logPosts.get() > before);
        // get(0) is the oldest stored upload; if several were accepted, it may predate the resume.
        say("upload received by the stub server: " + Files.readAllLines(server.received.toPath()).get(0));
        // Ends the lifecycle fully so the launcher is destroyed before the test returns.
        launcher.pause().stop().destroy();
        say("launcher destroyed");
    }
}
