/*
 * Exercises the BBSuperDownloadUtil singleton inside a launched MainActivity under Robolectric,
 * for one package key and its expected apk path. Each test calls download, optionally simulates
 * completion through TestSupport helpers, and then inspects three outputs: the shadow
 * DownloadManager's request count, the latest toast, and the next activity the launcher started.
 * An install counts as started when that activity is an ACTION_VIEW of the apk's file URI with the
 * package-archive MIME type. The listener tests collect callbacks into the heard list as
 * "sourcetype path" strings, so one expected entry proves exactly one call with both values.
 */
package com.jalnoren.utils.downloadutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalnoren.TestSupport;
import com.ralbetec.jalnoren.wobunanguo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BBSuperDownloadUtilTest extends TestSupport {

    private static final String KEY = "com.ralbetec.jalnoren.puzzle";

    private String apk;
    private MainActivity activity;
    private DownloadManager downloadManager;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() takes the launcher through create, start and resume; it is also the Context the
        // downloads run in, and its shadow records the activities they start.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The launcher's install-tip system turned customize mode on; these tests choose their own.
        BBSuperDownloadUtil.get().setCustomize(false);
        // Absolute apk path where the download for KEY is expected to land; later checks compare
        // the install URI and file deletion against it.
        apk = TestSupport.apk(KEY);
    }

    private void download() {
        // The last argument, "3|x", is the sourcetype that comes back unchanged in both listener
        // callbacks, as the heard assertions check.
        BBSuperDownloadUtil.get().download("http://127.0.0.1:8765/puzzle.apk", KEY, "Puzzle", "3|x");
        // Runs the work posted to the main looper, such as toasts, so the assertions that follow
        // see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void completeDownload() throws Exception {
        TestSupport.completeLastDownload(activity, KEY);
    }

    private void assertInstallStarted() {
        // getNextStartedActivity consumes one recorded start and gives null when none is left; a
        // null here fails on getAction rather than on a clear message.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("file://" + apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void downloadIsQueuedOnceAndASecondRequestOnlyTellsTheUser() {
        download();
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals("^_^ 开始下载", ShadowToast.getTextOfLatestToast());

        // A second request for the same key while the first is pending must not enqueue again;
        // only the toast changes.
        download();
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals("^_^ 正在下载，请稍候", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completionInstallsAndTheInstalledPackageRemovesTheApk() throws Exception {
        BBSuperDownloadUtil.get().setApkInstallCompleteListener(new BBSuperDownloadUtil.ApkInstallCompleteListener() {
            @Override
            public void onComplete(String sourcetype, String localApkPath) {
                heard.add(sourcetype + " " + localApkPath);
            }
        });
        download();
        completeDownload();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertInstallStarted();

        // The package-added broadcast for KEY is what triggers deleting the apk and calling the
        // install listener; the idle call lets the receiver run before the checks.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + KEY)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(apk).exists());
        assertEquals("[3|x " + apk + "]", heard.toString());
    }

    @Test
    public void aDownloadThatEndsAfterALaterRequestIsStillInstalled() throws Exception {
        download();
        // The id is captured before the second download, which would otherwise become the last
        // one.
        long first = TestSupport.lastDownloadId(activity);
        BBSuperDownloadUtil.get().download("http://127.0.0.1:8765/color.apk", "com.ralbetec.jalnoren.color", "Color", "4|y");
        // Completing the earlier id after another request has been queued must still install the
        // first package.
        TestSupport.completeDownload(activity, KEY, first);
        assertInstallStarted();
    }

    @Test
    public void customizeModeHandsTheApkToTheListenerInsteadOfInstalling() throws Exception {
        BBSuperDownloadUtil.get().setCustomize(true);
        BBSuperDownloadUtil.get().setApkDownloadCompleteListener(new BBSuperDownloadUtil.ApkDownloadCompleteListener() {
            @Override
            public void onComplete(String sourcetype, String localApkPath) {
                heard.add(sourcetype + " " + localApkPath);
            }
        });
        download();
        completeDownload();
        assertEquals("[3|x " + apk + "]", heard.toString());
        // Null means no install activity was started, so customize mode replaced the install
        // rather than adding to it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anApkAlreadyOnTheCardIsInstalledWithoutDownloading() throws Exception {
        // The apk is placed on disk first, so download must install it directly and queue nothing.
        TestSupport.writeApk(KEY);
        download();
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        assertInstallStarted();
    }
}
