/*
 * Reads the management server URL from the app's manifest meta-data on each call.
 */
package com.jalnoren.utils;

import com.jalnoren.aiolos.ManifestUtil;
import com.jalnoren.app.App;

/**
 * 服务器地址
 */
public class UrlUtil {

    /**
     * 管理后台地址，以"/"结尾，取自清单文件的 JALNOREN_MANAGER_URL
     */
    public static String getURL4JalnorenManager() {
        return ManifestUtil.getAppMetaData(App.get()).getString("JALNOREN_MANAGER_URL");
    }
}
