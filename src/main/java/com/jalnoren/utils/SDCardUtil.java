/*
 * Path and file helpers for external storage; every path is built as getSDPATH() plus a relative
 * part such as JALNOREN_PATH.
 */
package com.jalnoren.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储工具类
 */
public class SDCardUtil {

    /**
     * Relative folder, meant to be appended to getSDPATH().
     */
    public static final String JALNOREN_PATH = "com.ralbetec.jalnoren/";

    /**
     * 外部存储根目录，以"/"结尾
     */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static boolean checkDirExist(String path) {
        return new File(path).isDirectory();
    }

    public static File createDir2SDCard(String path) {
        File dir = new File(path);
        // The mkdirs result is ignored, so check the returned File when the folder must exist.
        dir.mkdirs();
        return dir;
    }

    public static boolean checkFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean deleteFile4SDCard(String path) {
        // False when the file is missing or is a non-empty directory.
        return new File(path).delete();
    }
}
