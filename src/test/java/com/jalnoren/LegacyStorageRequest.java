package com.jalnoren;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The app targets SDK 22, so on a device it keeps legacy external storage and may download into
 * any public directory, as DownloadManager.Request does for such apps. Robolectric's shadow applies
 * the rule for newer apps (standard directories only) whatever the target; this one doesn't.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
