/*
 * Coordinates the install-reminder feature for a game. startup wires up the A/B group, the server
 * URLs, the show controller, the download listeners and a local SQLite tip table. When a
 * downloaded apk finishes while the game-scene flag in SpUtil is "1", the apk is stored as a tip
 * row and, if no tip is on screen, TipShowBo is asked to show one; otherwise the apk is installed
 * at once. A chosen tip is drawn as a banner or egg view on the activity and its shown count is
 * raised in the table. A click records analytics, retires the tip and starts the install. All
 * state lives in one process-wide singleton and its static fields.
 */
package com.jalnoren.plugin.installtip.logic;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.plugin.installtip.beans.DomainBean;
import com.jalnoren.plugin.installtip.dl.DomainManager;
import com.jalnoren.plugin.installtip.po.Tip;
import com.jalnoren.plugin.installtip.sqlite.BBDBOpenHelper;
import com.jalnoren.plugin.installtip.wigets.BannerTip;
import com.jalnoren.plugin.installtip.wigets.EggTip;
import com.jalnoren.plugin.installtip.wigets.ViewTip;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.jalnoren.utils.downloadutils.BBSuperDownloadUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 推荐系统
 *
 */
public class TipSystem {
    // ABTest确定展示Banner还是彩蛋 "banner"/"egg"
    public static String VIEW_TIP_TYPE = "egg";

    // 获取应用logo信息
    public static String URL_GET_LOGOINFO = "api.php/v4/get_app_logo";

    // 获取图片地址
    public static String URL_DOMAIN = "api.php/v3/resource_url";
    // 图片地址
    public static String URL_DOWNLOAD_IMG = "";

    /**
     * Set by startup and cleared by onDestory; tip views are added to this activity's content.
     */
    private Activity mActivity;
    /**
     * Created when null, so it survives repeated startups and is rebuilt for the new activity only
     * after onDestory clears it.
     */
    private TipShowBo mTipShowBo;
    /**
     * Never cleared, so the table is opened, created and emptied only on the first startup in a
     * process.
     */
    private BBDBOpenHelper mDBHelper;

    /**
     * 单例
     *
     * @return
     */
    public static synchronized TipSystem get() {
        return TipSystemHolder.INSTANCE;
    }

    private static class TipSystemHolder {
        private static final TipSystem INSTANCE = new TipSystem();
    }

    private TipSystem() {
    }


    public void onStop() {

    }

    public void onDestory() {
        // The destroyed activity is let go; the next launcher's startup hands in its own.
        mActivity = null;
        mTipShowBo = null;
    }


    /**
     * 启动
     *
     * @param activity 主Activity
     */
    public void startup(Activity activity) {
        // The order matters. The A/B group must be set before a tip view is built, and the show
        // controller must exist before the download listener calls isShowing. Each new launcher
        // runs it again; initUrl prepends the base address only once per process.
        this.mActivity = activity;
        // 点睛:ABTest
        initABTest();
        // 点睛:初始化Url
        initUrl();
        // 点睛:初始化Bo
        initShowBo();
        // 点睛:初始化下载
        initDownload();
        // 点睛:初始化数据库支持
        initDBHelper();
    }


    /**
     * startup must run before these lifecycle calls, since they use the show controller it
     * creates.
     */
    public void onResume() {
        mTipShowBo.onResume();
    }

    public void onPause() {
        mTipShowBo.onPause();
    }


    /**
     * 下载完成回调
     *
     * @param sourcetype 广告类型
     * @param apkPath    apk路径
     */
    private void onApkDonwnloadComplete(String sourcetype, String apkPath) {
        // 统计:游戏下载完成
        TipDataBo.get().collectApkDownloadCompleteTime(sourcetype);
        // Any failure while storing or showing is printed and swallowed, so the download listener
        // never sees it.
        try {
            get().saveTip(sourcetype, apkPath);
            // A tip saved while another is showing is only stored here, not shown.
            if (!mTipShowBo.isShowing()) {
                showTip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装完成回调
     *
     * @param sourcetype 广告类型
     * @param apkPath    apk路径
     */
    private void onApkInstallComplete(String sourcetype, String apkPath) {
        // VIEW_TIP_TYPE holds the stored A/B group, so install completion is counted under the
        // same style the device is assigned.
        if ("egg".equals(VIEW_TIP_TYPE)) {
            // 统计:彩蛋提醒，游戏安装完成
            TipDataBo.get().collectEggTipInstallCompleteTime(sourcetype);
        } else if ("banner".equals(VIEW_TIP_TYPE)) {
            // 统计:Banner提醒，游戏安装完成
            TipDataBo.get().collectBannerTipInstallCompleteTime(sourcetype);
        }
    }

    /**
     * ABTest确认显现方式
     */
    private void initABTest() {
        // Runs first so that showTip picks the view style from the stored group rather than the
        // "egg" default.
        VIEW_TIP_TYPE = TipABTestBo.get().getABTestValue();
    }

    /**
     * 初始化Url
     */
    private void initUrl() {
        // Guards against prefixing twice when startup runs again. Both URLs are prefixed together,
        // so checking one suffices; "api.php/v3/resource_url" gets the base address prepended
        // exactly once.
        if (!URL_DOMAIN.startsWith(UrlUtil.getURL4JalnorenManager())) {
            URL_GET_LOGOINFO = UrlUtil.getURL4JalnorenManager() + URL_GET_LOGOINFO;
            URL_DOMAIN = UrlUtil.getURL4JalnorenManager() + URL_DOMAIN;
        }

        // The request is asynchronous. URL_DOWNLOAD_IMG stays empty until it succeeds and is left
        // unchanged on failure.
        DomainManager.get().getDomainData(URL_DOMAIN).enqueue(new BBCallback<DomainBean>() {
            @Override
            protected void onSuccess(Call<DomainBean> call, Response<DomainBean> response) {
                URL_DOWNLOAD_IMG = response.body().getData().getDomain();
            }

            @Override
            protected void onFail(String msg) {

            }
        });
    }

    /**
     * 初始化控制类
     */
    private void initShowBo() {
        if (mTipShowBo == null) {
            mTipShowBo = new TipShowBo(mActivity);
        }
    }

    /**
     * 初始化下载的监听事件
     */
    private void initDownload() {
        BBSuperDownloadUtil.get().setCustomize(true);
        //下载回调监听
        BBSuperDownloadUtil.get().setApkDownloadCompleteListener(new BBSuperDownloadUtil.ApkDownloadCompleteListener() {
            @Override
            public void onComplete(String sourcetype, String localApkPath) {
                //是否在游戏主场景
                String curValue = SpUtil.getString("BB_STRING_CURRENT_IS_GAME_SCENE", "0");
                // The game-scene flag is read when the download completes, not at startup. Outside
                // the game scene no tip is stored and the install is started directly with the
                // application as context.
                if ("1".equals(curValue)) {
                    TipSystem.get().onApkDonwnloadComplete(sourcetype, localApkPath);
                } else {
                    BBSuperDownloadUtil.get().install(App.get(), localApkPath);
                }
            }
        });
        //安装回调监听
        BBSuperDownloadUtil.get().setApkInstallCompleteListener(new BBSuperDownloadUtil.ApkInstallCompleteListener() {
            @Override
            public void onComplete(String sourceType, String localApkPath) {
                String curValue = SpUtil.getString("BB_STRING_CURRENT_IS_GAME_SCENE", "0");
                // Install completion is counted only while in the game scene, where tips are
                // shown.
                if ("1".equals(curValue)) {
                    TipSystem.get().onApkInstallComplete(sourceType, localApkPath);
                }
            }
        });

    }

    /**
     * 初始化数据库支持
     */
    private void initDBHelper() {
        if (mDBHelper == null) {
            // The application context is used so the helper does not keep the activity referenced
            // after onDestory.
            mDBHelper = new BBDBOpenHelper(mActivity.getApplicationContext());
            mDBHelper.onCreate(mDBHelper.getWritableDatabase());
            // Write-ahead logging needs API 11 (HONEYCOMB) or later, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mDBHelper.getWritableDatabase().enableWriteAheadLogging();
            }
            // Each process starts with an empty table, so tips saved in earlier runs are never
            // shown.
            cleanTipList();
        }
    }

    /**
     * 查询所有Tips
     *
     * @return
     */
    private List<Tip> findAllTips() throws Exception {
        // Rows already shown twice or retired by a click (tiptime 2 or more) are excluded here.
        String sql = "select * from installtip where tiptime < 2";
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(sql, null);
        List<Tip> tipList = new ArrayList<Tip>();

        while (cursor.moveToNext()) {
            Tip tip = new Tip();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String appkey = cursor.getString(cursor.getColumnIndex("appkey"));
            String appname = cursor.getString(cursor.getColumnIndex("appname"));
            String sourcetype = cursor.getString(cursor.getColumnIndex("sourcetype"));
            String apkdir = cursor.getString(cursor.getColumnIndex("apkdir"));
            String tiptime = cursor.getString(cursor.getColumnIndex("tiptime"));

            tip.setId(id);
            tip.setAppkey(appkey);
            tip.setAppname(appname);
            tip.setSourcetype(sourcetype);
            tip.setApkdir(apkdir);
            tip.setTiptime(tiptime);
            tipList.add(tip);
        }
        mDBHelper.getReadableDatabase().close();
        cursor.close();
        return tipList;
    }

    /**
     * 更新提示次数
     *
     * @param tip
     */
    private void updateTipTime(Tip tip) {
        String id = tip.getId();
        // tiptime is stored as text, so it is trimmed and parsed before being incremented; a
        // non-numeric value throws NumberFormatException.
        int tiptime = Integer.parseInt(tip.getTiptime().trim());
        tiptime++;
        mDBHelper.getWritableDatabase().beginTransaction();
        mDBHelper.getWritableDatabase().execSQL("update installtip set tiptime = ? where id= ?",
                new Object[]{tiptime, id});
        mDBHelper.getWritableDatabase().setTransactionSuccessful();
        mDBHelper.getWritableDatabase().endTransaction();
        mDBHelper.getWritableDatabase().close();
    }

    /**
     * 存储Tip
     *
     * @param sourcetype
     * @param apkdir
     * @throws Exception
     */
    private void saveTip(String sourcetype, String apkdir) throws Exception {
        // appname is always stored empty and tiptime is not given here, so the row takes whatever
        // the table supplies for it.
        String appkey = getAppkey(apkdir);
        String appname = "";
        String sql = "insert into installtip(appkey, appname, sourcetype, apkdir) values(?,?,?,?);";
        mDBHelper.getWritableDatabase().beginTransaction();
        mDBHelper.getWritableDatabase().execSQL(sql,
                new Object[]{appkey, appname, sourcetype, apkdir});
        mDBHelper.getWritableDatabase().setTransactionSuccessful();
        mDBHelper.getWritableDatabase().endTransaction();
        mDBHelper.getWritableDatabase().close();
    }

    /**
     * 清空Tip数据表
     */
    private void cleanTipList() {
        mDBHelper.getWritableDatabase().beginTransaction();
        mDBHelper.getWritableDatabase().execSQL("delete from installtip");
        mDBHelper.getWritableDatabase().setTransactionSuccessful();
        mDBHelper.getWritableDatabase().endTransaction();
        mDBHelper.getWritableDatabase().close();
    }

    /**
     * 选择出一个Tip
     *
     * @param tiplist 全部Tips
     * @return
     */
    private Tip chooseTip(List<Tip> tiplist) {
        // Works in two passes: the first looks for a tip never shown (tiptime 0), the second for
        // one shown once. Within a pass the last match in query order wins. For example, counts
        // [1, 0, 0] pick the third row and [1, 1] pick the second.
        Tip tip = null;
        if (tiplist != null && tiplist.size() > 0) {

            for (Tip entry : tiplist) {
                // Tips whose app is already installed are skipped in both passes.
                if (Integer.parseInt(entry.getTiptime()) < 1 && !ApkUtil.isAppInstalled(entry.getAppkey())) {
                    tip = entry;
                }
            }

            if (tip == null) {
                for (Tip entry : tiplist) {
                    if (Integer.parseInt(entry.getTiptime()) < 2 && !ApkUtil.isAppInstalled(entry.getAppkey())) {
                        tip = entry;
                    }
                }

            }

        }
        // Null when the list is null or empty, or when every tip is installed or has been shown
        // twice.
        return tip;
    }

    /**
     * 选取一个Tip显示
     */
    private void showTip() throws Exception {
        // Selection is deferred into the listener handed to TipShowBo.showTip, so whether and when
        // update runs is up to the controller.
        mTipShowBo.showTip(new ChooseTipListener() {

            @Override
            public void update() throws Exception {
                final List<Tip> tiplist = findAllTips();
                final Tip tip = chooseTip(tiplist);
                if (tip != null) {
                    //当前下载过的东西还存在才会显示图标
                    boolean apkExist = SDCardUtil.checkFileExist(tip.getApkdir());
                    // A tip whose apk file is gone is skipped without raising its count, so it
                    // stays eligible.
                    if (apkExist) {
                        String curValue = SpUtil.getString("BB_STRING_CURRENT_IS_GAME_SCENE", "0");
                        // The scene flag is checked again because update may run after the player
                        // has left the game scene.
                        if ("1".equals(curValue)) {
                            ViewTip viewtip;
                            // A/B Test控制彩蛋还是Banner
                            if ("banner".equals(VIEW_TIP_TYPE)) {
                                viewtip = new BannerTip(mActivity);
                                mActivity.addContentView(viewtip,
                                        ADUtil.getADLayoutParams(ADUtil.TOP_CENTER));
                                // 统计:Banner提醒，游戏展示
                                TipDataBo.get().collectBannerTipShowTime(tip.getSourcetype());
                            } else {
                                viewtip = new EggTip(mActivity);
                                viewtip.bringToFront();
                                mActivity.addContentView(viewtip,
                                        ADUtil.getADLayoutParams(ADUtil.LEFT_UNDER_TOP));
                                // 统计:彩蛋提醒，游戏展示
                                TipDataBo.get().collectEggTipShowTime(tip.getSourcetype());
                            }

                            viewtip.setLogo(tip);
                            viewtip.show(tip);
                            viewtip.setClickable(true);
                            // The listener keeps its own copy of the source type and apk path for
                            // the click stats and the install.
                            viewtip.setOnClickListener(new TipOnClickListener(tip.getSourcetype(), tip.getApkdir()));
                            // Counting the show here caps automatic shows at two per tip: 0
                            // becomes 1, then 1 becomes 2, after which findAllTips excludes it.
                            updateTipTime(tip);
                        }

                    }

                }
            }
        });
    }

    /**
     * 获取Applicaion Key
     *
     * @param apkdir Apk在外存存储地址
     * @return
     */
    private String getAppkey(String apkdir) {
        // Takes the text after the fixed apks folder and drops ".apk". For example,
        // "/x/com.ralbetec.jalnoren/apks/foo.apk" gives "foo", and a path without that folder
        // gives an empty key.
        String appkey = "";
        String[] strings = apkdir.split("/com.ralbetec.jalnoren/apks/");
        if (strings.length > 1) {
            appkey = strings[1].replace(".apk", "");
        }
        return appkey;
    }

    /**
     * 选择Tip接口
     */
    interface ChooseTipListener {
        void update() throws Exception;
    }

    class TipOnClickListener implements View.OnClickListener {
        /**
         * lasttime starts at 0, so the first click always passes the 500 ms gate.
         */
        private long curtime, lasttime;

        private String sourcetype, apkdir;

        public TipOnClickListener(String sourcetype, String apkdir) {
            this.sourcetype = sourcetype;
            this.apkdir = apkdir;
            curtime = System.currentTimeMillis();
        }

        @Override
        public void onClick(View v) {
            curtime = System.currentTimeMillis();
            if (curtime - lasttime > 500) {// 防多次触发
                lasttime = curtime;
                if (v instanceof EggTip) {
                    // 统计:彩蛋提醒，游戏点击
                    TipDataBo.get().collectEggTipClickTime(sourcetype);
                    // 统计:彩蛋提醒，游戏安装
                    TipDataBo.get().collectEggTipInstallTime(sourcetype);
                } else if (v instanceof BannerTip) {
                    // 统计:Banner提醒，游戏点击
                    TipDataBo.get().collectBannerTipClickTime(sourcetype);
                    // 统计:Banner提醒，游戏安装
                    TipDataBo.get().collectBannerTipInstallTime(sourcetype);
                }
                final ViewTip viewtip = (ViewTip) v;
                // Setting 2 and then incrementing stores 3, above the findAllTips limit, so a
                // clicked tip is never offered again.
                viewtip.getTip().setTiptime("2");
                updateTipTime(viewtip.getTip());
                viewtip.remove();

                BBSuperDownloadUtil.get().install(App.get(), apkdir, sourcetype);
            }

        }

    }
}
