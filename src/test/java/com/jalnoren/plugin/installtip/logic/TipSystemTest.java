/*
 * Drives the install-tip system from a launcher start, through finished downloads, to the tips it
 * shows, the installs it starts and the rows it keeps. start writes the game-scene flag and the
 * A/B group to preferences before the launcher starts, then waits for the startup fetch from the
 * stub server. downloadCompletes runs a download and its completion broadcast through the shadow
 * of DownloadManager. The tests read the results back from the content view, the started intents
 * and the installtip table.
 */
package com.jalnoren.plugin.installtip.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnoren.TestSupport;
import com.jalnoren.app.App;
import com.jalnoren.plugin.installtip.sqlite.BBDBOpenHelper;
import com.jalnoren.plugin.installtip.wigets.BannerTip;
import com.jalnoren.plugin.installtip.wigets.EggTip;
import com.jalnoren.plugin.installtip.wigets.ViewTip;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.downloadutils.BBSuperDownloadUtil;
import com.ralbetec.jalnoren.wobunanguo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TipSystemTest extends TestSupport {

    /**
     * Appkey of the app whose download the tests complete; it also names its APK file and its tip
     * row.
     */
    private static final String KEY = "com.ralbetec.jalnoren.puzzle";

    private ActivityController<MainActivity> launcher;
    private MainActivity activity;

    /** The game has set its scene flag and the group was picked on an earlier start. */
    private void start(String gameScene, String group) throws Exception {
        TestSupport.server();
        // Both values are written before the launcher starts, because startup reads them.
        SpUtil.putString("BB_STRING_CURRENT_IS_GAME_SCENE", gameScene);
        SpUtil.putString(TipABTestBo.SP_TEST_KEY, group);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launcher.get();
        // TestSupport resets URL_DOWNLOAD_IMG to empty after each test, so it turns non-empty only
        // once this start's fetch has set it.
        TestSupport.waitFor(() -> !TipSystem.URL_DOWNLOAD_IMG.isEmpty());
    }

    private void downloadCompletes(String key) throws Exception {
        // The key serves as both appkey and name, and the source type is one that TipDataBo gives
        // a label.
        BBSuperDownloadUtil.get().download("http://127.0.0.1:8765/" + key + ".apk", key, key, "5_selfad|x");
        // The latest request is this download's, so its APK is written and its completion
        // broadcast is sent.
        TestSupport.completeLastDownload(activity, key);
    }

    private ViewTip shownTip() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Tips are added straight into the activity's content view beside its layout; null
            // means no tip is showing.
            if (content.getChildAt(i) instanceof ViewTip) {
                return (ViewTip) content.getChildAt(i);
            }
        }
        return null;
    }

    private void install(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(installed);
    }

    private String tipTimes() {
        // Each row prints as appkey=tiptime in insertion order, so an empty table gives "".
        Cursor cursor = new BBDBOpenHelper(App.get()).getReadableDatabase()
                .rawQuery("select appkey, tiptime from installtip order by id", null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append('=').append(cursor.getString(1)).append(' ');
        }
        cursor.close();
        return rows.toString().trim();
    }

    @Test
    public void startupKeepsTheGroupFetchesTheImageDomainAndEmptiesTheTable() throws Exception {
        // A row left over from an earlier run, which startup must clear.
        new BBDBOpenHelper(App.get()).getWritableDatabase().execSQL(
                "insert into installtip(appkey, apkdir) values(?, ?)", new Object[]{KEY, "/x.apk"});
        // The first call picks the group and stores it, and the second returns the same group.
        String group = TipABTestBo.get().getABTestValue();
        assertTrue(group.equals("egg") || group.equals("banner"));
        assertEquals(group, TipABTestBo.get().getABTestValue());

        start("0", group);
        assertEquals(group, TipSystem.VIEW_TIP_TYPE);
        assertEquals("http://127.0.0.1:8765/api.php/v4/get_app_logo", TipSystem.URL_GET_LOGOINFO);
        assertEquals("http://127.0.0.1:8765/images/", TipSystem.URL_DOWNLOAD_IMG);
        assertEquals("", tipTimes());
    }

    @Test
    public void aNewLauncherTakesOverTheTipsFromTheDestroyedOne() throws Exception {
        start("1", "egg");
        // The first launcher is destroyed before the second starts, so the tips have to reach the
        // new activity.
        launcher.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("http://127.0.0.1:8765/api.php/v4/get_app_logo", TipSystem.URL_GET_LOGOINFO);

        downloadCompletes(KEY);
        downloadCompletes("com.ralbetec.jalnoren.color");
        // The launcher's layout and one tip: the second waits while the first shows.
        assertEquals(KEY, shownTip().getTip().getAppkey());
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void aDownloadInTheGameSceneSavesTheTipAndShowsItWithTheAppsLogo() throws Exception {
        start("1", "egg");
        downloadCompletes(KEY);

        ViewTip tip = shownTip();
        assertTrue(tip instanceof EggTip);
        assertEquals(KEY, tip.getTip().getAppkey());
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) tip.getLayoutParams()).gravity);
        // One show puts tiptime at 1; in the game scene no install starts while the tip shows.
        assertEquals(KEY + "=1", tipTimes());
        assertNull(shadowOf(activity).getNextStartedActivity());
        final ImageView logo = (ImageView) tip.getChildAt(0);
        // The logo loads in the background from the stub server's images, so the test waits until
        // it is set.
        TestSupport.waitFor(() -> logo.getDrawable() != null);
    }

    @Test
    public void outsideTheGameSceneTheApkGoesStraightToInstall() throws Exception {
        start("0", "egg");
        downloadCompletes(KEY);

        // Outside the game scene no tip row is saved, and the install intent starts at once with
        // the APK's file URI.
        assertNull(shownTip());
        assertEquals("", tipTimes());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("file://" + TestSupport.apk(KEY)), install.getData());
    }

    @Test
    public void aClickRetiresTheTipAndStartsTheInstallOnce() throws Exception {
        start("1", "banner");
        downloadCompletes(KEY);
        ViewTip tip = shownTip();
        assertTrue(tip instanceof BannerTip);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) tip.getLayoutParams()).gravity);

        // The first click retires the tip, so the second one starts no second install.
        tip.performClick();
        tip.performClick();
        assertNull(shownTip());
        // The row goes from 1 at the show to 3 after the click.
        assertEquals(KEY + "=3", tipTimes());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("file://" + TestSupport.apk(KEY)), install.getData());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Installed: the APK goes, and the banner group's install is counted (Aiolos: "number" host).
        App.get().packName = "com.ralbetec.jalnoren.number";
        // The package-added broadcast, with the appkey in its package URI, is what deletes the
        // APK.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + KEY)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(TestSupport.apk(KEY)).exists());
        assertEquals(1, TestSupport.aiolosRows("B6812C98-8EF8-0193-9856-618C9D2E8804"));
    }

    @Test
    public void aTipIsShownAtMostTwiceAndNeverForAnInstalledApp() throws Exception {
        start("1", "egg");
        downloadCompletes(KEY);
        // KEY is shown once, so its tiptime is 1, and it is removed without a click, so its row
        // stays.
        shownTip().remove();

        install("com.ralbetec.jalnoren.color");
        // The color app is installed, so its own tip never shows and its row keeps 0; KEY's tip
        // shows again in its place, which takes its count to 2.
        downloadCompletes("com.ralbetec.jalnoren.color");
        assertEquals(KEY, shownTip().getTip().getAppkey());
        shownTip().remove();

        install("com.ralbetec.jalnoren.shape");
        // KEY has been shown twice and shape is installed, so nothing shows.
        downloadCompletes("com.ralbetec.jalnoren.shape");
        assertNull(shownTip());
        assertEquals(KEY + "=2 com.ralbetec.jalnoren.color=0 com.ralbetec.jalnoren.shape=0", tipTimes());
    }
}
