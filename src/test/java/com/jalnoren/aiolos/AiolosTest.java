/*
 * Checks the Aiolos event recorder: the events it stores, its timing as activities move between
 * foreground and background, and its uploads to the stub server. Time moves only through advance,
 * so every stored timestamp and duration can be worked out from the steps of a test. Activities
 * built with Robolectric drive the pause, stop and restart transitions that the timing logic sees.
 * Stored events are read back through EventLogic, uploads through the stub server's log of
 * received bodies, and the last send time through SpUtil. TestSupport resets the singletons after
 * each test, so each test starts with no events.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.jalnoren.TestSupport;
import com.ralbetec.jalnoren.wobunanguo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AiolosTest extends TestSupport {

    /**
     * Event id under which the app-session rows are stored; the session tests look up their rows
     * by this id, not by a name they chose.
     */
    private static final String APP_EVENT_ID = "app-234e475b42244c488f7b7c6c6a16dc6c";

    /**
     * Moves the clock the app reads by whole seconds; TestSupport starts it on a whole second, so
     * TimeUtil.getTimeStmp before and after differ by exactly the given count.
     */
    private static void advance(long seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    /**
     * Keeps the store's order; the given id is the receiver of equals, so a stored event without
     * an id is skipped rather than throwing.
     */
    private static List<EventPo> rows(String eventid) {
        List<EventPo> found = new ArrayList<EventPo>();
        for (EventPo event : EventLogic.get().readEvents()) {
            if (eventid.equals(event.getEventid())) {
                found.add(event);
            }
        }
        return found;
    }

    @Test
    public void recordEventStoresAnAtomicRow() {
        // Read before recording so that the row's value can be compared exactly; the clock stands
        // still between the two calls.
        long now = TimeUtil.getTimeStmp();
        Aiolos.getInstance().recordEvent("tap");
        List<EventPo> rows = rows("tap");
        assertEquals(1, rows.size());
        // An atomic event gets type "0" and extra "0", unlike the timed events below, which get
        // type "10" and their duration as the extra.
        assertEquals("0", rows.get(0).getEventType());
        assertEquals("" + now, rows.get(0).getEventValue());
        assertEquals("0", rows.get(0).getEventExtra());
    }

    @Test
    public void featureEventDurationLeavesOutTimeInTheBackground() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        long start = TimeUtil.getTimeStmp();
        Aiolos.getInstance().startEvent("level");
        // Timeline: 10 s in front, 40 s stopped, 20 s in front, a pause with no time, 5 s in
        // front; the extra is 10 + 20 + 5 = 35, with the 40 s after the stop left out.
        advance(10);
        activity.pause().stop();
        advance(40);
        activity.restart().resume();
        advance(20);
        // A pause without a stop is no time in the background.
        activity.pause().resume();
        advance(5);
        Aiolos.getInstance().endEvent("level");

        List<EventPo> rows = rows("level");
        assertEquals(1, rows.size());
        assertEquals("10", rows.get(0).getEventType());
        // The value is the time the event started, not the time it ended.
        assertEquals("" + start, rows.get(0).getEventValue());
        assertEquals("35", rows.get(0).getEventExtra());
        // Ending it again writes nothing.
        Aiolos.getInstance().endEvent("level");
        assertEquals(1, rows("level").size());
    }

    @Test
    public void appSessionIsWrittenWhenTheAppComesBackAfterThirtySeconds() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        long start = TimeUtil.getTimeStmp();
        // Timeline: 50 s in front, 10 s stopped, 40 s in front, 30 s stopped; the 10 s gap keeps
        // the session and the 30 s gap closes it, so the extra is 50 + 10 + 40 = 100, without the
        // closing gap.
        advance(50);
        activity.pause().stop();
        // A return within 30 s goes on with the session, the 10 s away included.
        advance(10);
        activity.restart().resume();
        advance(40);
        activity.pause().stop();
        advance(30);
        // The row is written only on this return after the 30 s gap, not at the stop before it.
        activity.restart().resume();

        List<EventPo> rows = rows(APP_EVENT_ID);
        assertEquals(1, rows.size());
        assertEquals("10", rows.get(0).getEventType());
        assertEquals("" + start, rows.get(0).getEventValue());
        assertEquals("100", rows.get(0).getEventExtra());
    }

    @Test
    public void appSessionGoesOnWhenTheAppComesBackWithinThirtySeconds() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        advance(100);
        activity.pause().stop();
        // 29 s away is one second less than the gap that closed the session in the test above, so
        // no row exists yet.
        advance(29);
        activity.restart().resume();
        assertEquals(0, rows(APP_EVENT_ID).size());
    }

    @Test
    public void resumeUploadsTheEventsAndAReplyOfOneClearsThem() throws Exception {
        StubServer server = TestSupport.server();
        // The stub server is shared by every test in the run and its received file grows across
        // them, so the count taken now is the baseline for the one upload this test expects.
        int uploads = Files.exists(server.received.toPath()) ? Files.readAllLines(server.received.toPath()).size() : 0;
        Aiolos.getInstance().recordEvent("tap");
        // Starting the launcher starts the upload on another thread; waitFor idles the main looper
        // until the reply has cleared the stored events.
        Robolectric.buildActivity(MainActivity.class).setup();

        TestSupport.waitFor(() -> EventLogic.get().readEvents().isEmpty());
        List<String> lines = Files.readAllLines(server.received.toPath());
        assertEquals(uploads + 1, lines.size());
        // The newest line is this test's upload; aky matches the AIOLOS_APPKEY meta-data read in
        // the manifest test below, and data holds one entry per stored event.
        JSONObject upload = new JSONObject(lines.get(lines.size() - 1));
        assertEquals("wobunanguo", upload.getString("aky"));
        assertEquals("com.ralbetec.jalnoren.wobunanguo", upload.getString("apk"));
        assertEquals("1.0", upload.getString("ave"));
        assertEquals("local", upload.getString("ach"));
        assertEquals("2", upload.getString("dvt"));
        JSONArray data = upload.getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals("tap", data.getJSONObject(0).getString("eid"));
        assertEquals("0", data.getJSONObject(0).getString("etp"));
    }

    @Test
    public void eventsStayWhenTheReplyIsNotOne() throws Exception {
        StubServer server = TestSupport.server();
        // The POST counter is the baseline here; waiting on it shows that the upload reached the
        // server even though this test's events are not cleared.
        int posts = server.logPosts.get();
        // An event without an id leaves "eid" out of the upload, which the server can't read.
        Aiolos.getInstance().recordEvent(null);
        Robolectric.buildActivity(MainActivity.class).setup();

        TestSupport.waitFor(() -> server.logPosts.get() == posts + 1);
        // About half a second of sleeps and idles lets the reply come back and be handled on the
        // main thread before the test checks that the event was kept.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, EventLogic.get().readEvents().size());
    }

    @Test
    public void uploadsAreTriedAtMostHourlyExceptInDebugMode() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // The setup's resume tried an upload and stored its time; a value above the default 0
        // proves it.
        long first = SpUtil.getLong(context, SendLogic.sendTime, 0);
        assertTrue(first > 0);

        // 600 s is less than an hour, so this resume does not try again and the stored time stays.
        advance(600);
        activity.pause().resume();
        assertEquals(first, SpUtil.getLong(context, SendLogic.sendTime, 0));

        Aiolos.getInstance().setDebug(true);
        // In debug mode every resume tries an upload, so the stored time moves to now although
        // only 600 s have passed.
        activity.pause().resume();
        assertEquals(TimeUtil.getTimeStmp(), SpUtil.getLong(context, SendLogic.sendTime, 0));

        Aiolos.getInstance().setDebug(false);
        // Out of debug mode again, 3601 s after the debug upload is more than an hour, so the next
        // resume tries again.
        advance(3601);
        activity.pause().resume();
        assertEquals(TimeUtil.getTimeStmp(), SpUtil.getLong(context, SendLogic.sendTime, 0));
    }

    @Test
    public void manifestUtilReadsEachKindOfComponent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Bundle meta = new Bundle();
        meta.putString("KEY", "value");

        // The activity's real entry gets the meta-data added; the service and the receiver are
        // made up, named after String and Integer, so that getMetaData can find them by the class
        // it is passed.
        ActivityInfo activityInfo = pm.getActivityInfo(
                new ComponentName(context, MainActivity.class), 0);
        activityInfo.metaData = meta;
        shadowOf(pm).addOrUpdateActivity(activityInfo);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = context.getPackageName();
        serviceInfo.name = String.class.getName();
        serviceInfo.metaData = meta;
        shadowOf(pm).addOrUpdateService(serviceInfo);
        ActivityInfo receiverInfo = new ActivityInfo();
        receiverInfo.packageName = context.getPackageName();
        receiverInfo.name = Integer.class.getName();
        receiverInfo.metaData = meta;
        shadowOf(pm).addOrUpdateReceiver(receiverInfo);

        // The application kind needs no class; the activity kind reads the activity passed as the
        // context.
        assertEquals("wobunanguo", ManifestUtil.getMetaData(context, ManifestUtil.APPLICATION, null).getString("AIOLOS_APPKEY"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("value", ManifestUtil.getMetaData(activity, ManifestUtil.ACTIVITY, null).getString("KEY"));
        assertEquals("value", ManifestUtil.getMetaData(context, ManifestUtil.SERVICE, String.class).getString("KEY"));
        assertEquals("value", ManifestUtil.getMetaData(context, ManifestUtil.RECEIVER, Integer.class).getString("KEY"));
        // No service is registered under Long, and 4 is a kind the lookup does not handle; both
        // give null instead of throwing.
        assertNull(ManifestUtil.getMetaData(context, ManifestUtil.SERVICE, Long.class));
        assertNull(ManifestUtil.getMetaData(context, 4, null));
    }

    @Test
    public void codeDesRoundTripsTextAndRefusesAShortKey() throws Exception {
        byte[] code = CodeDES.code("你好, aiolos", CodeDES.getSecrectKey("12345678"));
        // DES encrypts in 8-byte blocks, so the padded output is a multiple of 8; the text is not
        // ASCII, so the round trip also checks its byte encoding both ways.
        assertEquals(0, code.length % 8);
        assertEquals("你好, aiolos", CodeDES.decode(code, CodeDES.getSecrectKey("12345678")));
        try {
            CodeDES.getSecrectKey("1234567");
            throw new AssertionError("a 7-byte key was taken");
        } catch (InvalidKeyException expected) {
            // DESKeySpec needs 8 bytes.
        }
    }
}
