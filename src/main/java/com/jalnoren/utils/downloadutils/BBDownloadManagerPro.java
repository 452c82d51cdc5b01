/*
 * Reads one download's progress and status from DownloadManager into an int array.
 */
package com.jalnoren.utils.downloadutils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * DownloadManager查询：已下载字节、总字节、状态
 */
public class BBDownloadManagerPro {

    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadManager downloadManager;

    public BBDownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * @return {已下载字节, 总字节, 状态}，查不到时为 -1
     */
    public int[] getBytesAndStatus(long downloadId) {
        // Holds {downloaded, total, status}; each slot stays -1 when no row is found.
        int[] bytesAndStatus = new int[]{-1, -1, -1};
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // A null cursor or no row for this id returns the -1 defaults.
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // DownloadManager reports -1 here until the total size is known.
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally so the cursor is freed even if a column lookup throws.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    public int getStatusById(long downloadId) {
        // -1 when the download id is unknown; otherwise a DownloadManager STATUS_* value.
        return getBytesAndStatus(downloadId)[2];
    }
}
