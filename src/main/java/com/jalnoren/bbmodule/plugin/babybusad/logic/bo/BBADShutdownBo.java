package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import android.app.Activity;

import com.jalnoren.bbmodule.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;
import com.jalnoren.bbmodule.utils.BBFileUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 关机
 */
public class BBADShutdownBo extends BBADBaseBo {

    // 广告更新的标记
    private static String timestamp = "img";

    /**
     * 获取广告数据
     *
     * @return json
     */
    public static String getADData(final Activity act, BBADUnitData adDataBean) throws Exception {

        // Returned unchanged when adDataBean is null or when no image is cached yet.
        String str = "{}";

        // 基础数据
        if (adDataBean != null) {

            // Looked up under one "a_", as handlerLoading stores it, also for an id that has one.
            final String adId = adDataBean.getAdID() == null ? null : adDataBean.getAdID().replace("a_", "");
            String url = adDataBean.getUrl();
            final String appKey = adDataBean.getAppKey();

            // The image name without its extension. For example, ".../ad/banner01.png" gives
            // "banner01". handlerLoading takes the name from its own url, so a later call can't
            // change it under a running download.
            timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

            // 查看本地是否有广告资源, 如果有直接返回, 没有进行异步更新操作
            if (BBFileUtil.checkFileInSdcardDir(act, PluginJalnorenAd.AD_FOLDER_SHUTDOWN + "a_" + adId + "/" + timestamp + ".png")) {
                // 有文件直接返回数据
                String appName = adDataBean.getAppName();
                String appLink = adDataBean.getOpenUrl();
                // The absolute path of the same file whose path relative to the SD root was
                // checked above.
                String appImagePath = SDCardUtil.getSDPATH() + PluginJalnorenAd.AD_FOLDER_SHUTDOWN + "a_" + adId + "/" + timestamp + ".png";
                str = "{\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":" + JSONObject.quote(appLink) + ",\"appImagePath\":" + JSONObject.quote(appImagePath) + "}";
            } else if (BBFileUtil.checkFileInSdcardDir(act, PluginJalnorenAd.AD_FOLDER_SHUTDOWN + "a_" + adId + "/" + timestamp + ".jpg")) {
                // 查看是否得到jpg格式的资源
                // 有文件直接返回数据
                String appName = adDataBean.getAppName();
                String appLink = adDataBean.getOpenUrl();
                String appImagePath = SDCardUtil.getSDPATH() + PluginJalnorenAd.AD_FOLDER_SHUTDOWN + "a_" + adId + "/" + timestamp + ".jpg";
                str = "{\"appKey\":" + JSONObject.quote(appKey) + ",\"appName\":" + JSONObject.quote(appName) + ",\"appLink\":" + JSONObject.quote(appLink) + ",\"appImagePath\":" + JSONObject.quote(appImagePath) + "}";
            } else {
                // 重新下载进行更新操作
                // The download runs off the caller's thread, so this call still returns "{}". A
                // later call finds the image once handlerDownload has renamed it. Exceptions here
                // are only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            handlerLoading(act, adId, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        return str;

    }

    /**
     * 资源下载更新操作
     */
    private static void handlerLoading(Activity act, String adId, String url) throws Exception {

        if (adId != null && !"".equals(adId)) {
            // Any "a_" is stripped and exactly one is added back, so both "12" and "a_12" become
            // the folder "a_12".
            adId = adId.replace("a_", "");
        }

        adId = "a_" + adId;
        String timestamp = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

        // The base folder is created on first use so the listing below has a folder to read.
        if (!BBFileUtil.checkFileInSdcardDir(act, PluginJalnorenAd.AD_FOLDER_SHUTDOWN)) {
            BBFileUtil.createFileToSdcardDir(act, PluginJalnorenAd.AD_FOLDER_SHUTDOWN);
        }

        // 所有数量
        int count = 0;
        // 最小的adID
        int minAdID = 0;
        // 是否有相对应的adID
        boolean isHaveAd = false;

        File file = new File(SDCardUtil.getSDPATH() + PluginJalnorenAd.AD_FOLDER_SHUTDOWN);
        String[] adFileList = file.list();
        if (adFileList != null && adFileList.length > 0) {
            for (int i = 0; i < adFileList.length; i++) {

                // 存放广告数据广告adId
                String adFolderName = adFileList[i];

                // 只统计广告文件夹
                if (adFolderName.startsWith("a_")) {

                    // 广告包数量加1
                    count++;

                    // 如果要下载的adid和本地一致,更新操作,重新下载当前
                    if (adId.equals(adFolderName)) {
                        isHaveAd = true;
                    }

                    // 最小的adID
                    int c = Integer.parseInt(adFolderName.split("_")[1]);

                    // 0 means not yet set, so the first ad folder fills it and later ones can only
                    // lower it. The number is the text after the first "_". A suffix that is not a
                    // number throws and ends this run before any download.
                    if (minAdID == 0) {
                        minAdID = c;
                    }

                    if (minAdID > c) {
                        minAdID = c;
                    }
                }
            }
        }

        // jpg or png
        String s = ".png";
        // Any URL not ending in ".jpg" is saved as ".png".
        if (url.endsWith(".jpg")) {
            s = ".jpg";
        }

        String adBaseDir = SDCardUtil.getSDPATH() + PluginJalnorenAd.AD_FOLDER_SHUTDOWN;
        String targetPath = adBaseDir + adId + "/" + timestamp + s;
        // The download is skipped when adId or timestamp would lead outside the base folder, for
        // example a name containing "../".
        if (!isInsideFolder(adBaseDir, targetPath)) {
            return;
        }

        // 创建广告文件夹
        if (!isHaveAd) {
            BBFileUtil.createFileToSdcardDir(act, PluginJalnorenAd.AD_FOLDER_SHUTDOWN + adId + "/");
        }

        // 下载资源到相对应的文件夹中
        handlerDownload(url, targetPath);

        // 删除adID最小的广告
        if (count > PluginJalnorenAd.AD_BUFFER_POOL_SIZE && !adId.equals("a_" + minAdID)) {
            // count was taken before this download's folder was made. So this runs only when more
            // than AD_BUFFER_POOL_SIZE ad folders already existed, and it removes the one with the
            // smallest number, unless that is the folder just downloaded into.
            String adFilePath = SDCardUtil.getSDPATH() + PluginJalnorenAd.AD_FOLDER_SHUTDOWN + "a_" + minAdID + "/";
            BBFileUtil.deleteDirectory(new File(adFilePath));
        }

    }

    /**
     * Canonical paths are compared with a trailing separator, so ".../ads2/x" is not taken as
     * inside ".../ads".
     */
    private static boolean isInsideFolder(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * 资源下载
     */
    private static void handlerDownload(String url, String filePath) throws Exception {

        String s = ".png";
        if (filePath.endsWith(".jpg")) {
            s = ".jpg";
        }

        // For example, ".../a_12/banner01.png" becomes ".../a_12/banner01.<thread id>.temp", so
        // two downloads of one image never write the same file.
        String filePath_temp = filePath.substring(0, filePath.length() - s.length()) + "." + Thread.currentThread().getId() + ".temp";
        File tempFile = new File(filePath_temp);

        BBFileUtil.copyURLToFile(new URL(url), tempFile);

        // The image gets its final name only after the whole copy, so the existence check in
        // getADData never sees a partial file.
        tempFile.renameTo(new File(filePath));
    }

}
