package com.jalnoren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.jalnoren.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the Robolectric tests: the device has an ANDROID_ID, as a real one has, and the wall
 * clock that the app's code reads starts at the real time (Robolectric's own starts near 0); after
 * each test the process-wide singletons, which the program keeps for the life of its process,
 * start afresh. Also the stub server and waiting on other threads.
 */
public abstract class TestSupport {

    @Before
    public void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e71d04b68");
        // On a whole second, so that what a start takes doesn't move the seconds the app reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() / 1000 * 1000);
    }

    private static StubServer server;

    public static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(Integer.parseInt(System.getProperty("stub.port", "8765")),
                    new File("stubs/server/logos"), new File("target/stub-received.jsonl"));
        }
        return server;
    }

    /** Idles the main looper until the condition holds, for about 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Counted in sleeps: the clock that Robolectric gives this class stands still.
        for (int i = 0; !condition.call(); i++) {
            if (i > 500) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many rows of this event id Aiolos has stored. */
    public static int aiolosRows(String eventid) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("jalnoren_aiolos.db").getPath(), null, 0);
        Cursor cursor = db.rawQuery("select count(*) from event where eventid = ?", new String[]{eventid});
        cursor.moveToNext();
        int rows = cursor.getInt(0);
        cursor.close();
        db.close();
        return rows;
    }

    /** Where the download helper keeps the APK of an appkey. */
    public static String apk(String key) {
        return SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/apks/" + key + ".apk";
    }

    public static void writeApk(String key) throws Exception {
        new File(apk(key)).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk(key));
        out.write(new byte[]{'P', 'K', 3, 4});
        out.close();
    }

    public static long lastDownloadId(Activity activity) {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = -1;
        for (long i = 0; i < 100; i++) {
            if (shadowOf(downloadManager).getRequest(i) != null) {
                id = i;
            }
        }
        return id;
    }

    /** DownloadManager finishes the latest request: the APK is on the card and the broadcast goes out. */
    public static void completeLastDownload(Activity activity, String key) throws Exception {
        completeDownload(activity, key, lastDownloadId(activity));
    }

    public static void completeDownload(Activity activity, String key, long id) throws Exception {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        writeApk(key);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final String[] SINGLETONS = {
            "com.jalnoren.aiolos.Aiolos", "com.jalnoren.aiolos.AiolosSystem", "com.jalnoren.aiolos.AppLogic",
            "com.jalnoren.aiolos.DevLogic", "com.jalnoren.aiolos.EventLogic", "com.jalnoren.aiolos.EventAppTimingLogic",
            "com.jalnoren.aiolos.EventTimingLogic", "com.jalnoren.aiolos.SendLogic", "com.jalnoren.aiolos.HttpUtil",
            "com.jalnoren.plugin.installtip.logic.TipSystem",
            "com.jalnoren.utils.downloadutils.BBSuperDownloadUtil"};

    @After
    public void freshProcess() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            Method get = cls.getDeclaredMethod(name.endsWith(".Aiolos") ? "getInstance" : "get");
            get.setAccessible(true);
            renew(get.invoke(null));
        }
        setStatic("com.jalnoren.aiolos.AppUtil", "runningForeground", 0);
        setStatic("com.jalnoren.plugin.installtip.logic.TipSystem", "VIEW_TIP_TYPE", "egg");
        setStatic("com.jalnoren.plugin.installtip.logic.TipSystem", "URL_GET_LOGOINFO", "api.php/v4/get_app_logo");
        setStatic("com.jalnoren.plugin.installtip.logic.TipSystem", "URL_DOMAIN", "api.php/v3/resource_url");
        setStatic("com.jalnoren.plugin.installtip.logic.TipSystem", "URL_DOWNLOAD_IMG", "");
        setStatic("com.jalnoren.utils.downloadutils.BBSuperDownloadUtil", "downloadManager", null);
        ((Map<?, ?>) getStatic("com.jalnoren.utils.downloadutils.BBSuperDownloadUtil", "downLoadingAppMap")).clear();
        setStatic("com.jalnoren.plugin.bbada000.PluginBBAdA000", "isNativeAdImageLoadSuccess", false);
        setStatic("com.jalnoren.plugin.bbada000.PluginBBAdA000", "adItem", null);
        com.qq.e.ads.nativ.NativeAD.setTestAd(null);
        // Image loads that end after a test lose their main-thread message; a new Glide forgets them.
        setStatic("com.bumptech.glide.Glide", "glide", null);
    }

    /** The instance's fields take a new instance's values; its main-thread Handlers stay. */
    private static void renew(Object instance) throws Exception {
        Constructor<?> constructor = instance.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : instance.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Handler.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                field.set(instance, field.get(fresh));
            }
        }
    }

    private static Field staticField(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(String className, String name, Object value) throws Exception {
        staticField(className, name).set(null, value);
    }

    private static Object getStatic(String className, String name) throws Exception {
        return staticField(className, name).get(null);
    }
}
