/*
 * Singleton that downloads an APK through the system DownloadManager into a folder on external
 * storage, then either opens the installer or hands the file to a listener. Calls go in this
 * order: setActivity, then init to register the download-complete and package-added receivers,
 * then download. onResume and onPause attach and detach a progress observer, and onDestory
 * unregisters the receivers. download records each queued id and its key in downloadKeys and the
 * key in a static in-progress map. The completion receiver uses them to find the file, and the
 * install receiver deletes the installed APK and notifies the install listener.
 */
package com.jalnoren.utils.downloadutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.ReflectUtil;
import com.jalnoren.utils.SDCardUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 下载功能文件 完成apk 下载安装功能。
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BBSuperDownloadUtil {

    /**
     * Folder under the external storage root. download checks it under SDCardUtil.getSDPATH(),
     * while the completion receiver rebuilds it from Environment.getExternalStorageDirectory(), so
     * both roots must point to the same place.
     */
    public static final String DOWNLOAD_FOLDER_NAME = "com.ralbetec.jalnoren/apks/";

    /**
     * 表示当前下载的下载id键值 {@link DownloadManager 下载id的键值}
     */
    private long downloadId = -1L;

    /**
     * apk下载器
     */
    private static DownloadManager downloadManager;

    /**
     * 拓展的api网络情况和以前类似
     */
    private BBDownloadManagerPro downloadManagerPro;

    /**
     * 当安装应用后返回界面的时候回出现弹窗口的问题， 需要依次屏蔽这样的问题
     */
    private boolean isInstalling;

    /**
     * Values from the latest download call. The tracking events sent by both receivers report
     * whatever url that call set.
     */
    private String key = "";
    private String name = "";
    private String url = "";
    private String sourcetype = "";
    /**
     * Must be set before init or download; it supplies system services, resources, receiver
     * registration and the Toast context.
     */
    private Activity activity;

    /**
     * 自定义模式：下载完成交给下载监听处理，而不直接安装
     */
    private boolean isCustomize;
    private ApkDownloadCompleteListener mApkDownloadCompleteListener;
    private ApkInstallCompleteListener mApkInstallCompleteListener;
    /**
     * Set by the three-argument install and passed to the install listener; the two-argument
     * install leaves the previous value.
     */
    private String installSourcetype = "";

    /**
     * 下载完成的监听
     */
    public interface ApkDownloadCompleteListener {
        void onComplete( String sourcetype, String localApkPath );
    }

    /**
     * 安装完成的监听
     */
    public interface ApkInstallCompleteListener {
        void onComplete( String sourcetype, String localApkPath );
    }

    /**
     * Path last handed to install; the package-added receiver deletes this file and reports it.
     */
    private String deleteFilePath = "";

    /**
     * Static map from key to sourcetype for downloads in flight, shared by every instance. Any key
     * present here makes download show only the downloading toast.
     */
    private static HashMap<String, String> downLoadingAppMap = new HashMap<String, String>();

    /**
     * 下载id对应的key：每个下载完成时按自己的id找回key，后来的下载不会顶掉它
     */
    private HashMap<Long, String> downloadKeys = new HashMap<Long, String>();

    /**
     * 注册应用状态的广播
     */
    private BBApkInstallReceiver mApkInstallReceiver;

    /**
     * 安装完成
     */
    private class BBApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // 包新安装了
            if ( intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ) {
                // 安装成功

                try {
                    // Runs for any package added, not only one from this download. The event is
                    // sent through a static method looked up by class name at run time, and a
                    // failure is printed and ignored.
                    ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventTD",
                            new Object[] { "[直接下载]安装成功:", url });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File delete_apk_file = new File(deleteFilePath);
                // Only a regular file of at least one byte is deleted. The listener is still
                // called with the path either way.
                if ( delete_apk_file != null && delete_apk_file.length() > 0 && delete_apk_file.exists() && delete_apk_file.isFile() ) {
                    SDCardUtil.deleteFile4SDCard(delete_apk_file.getPath());
                }
                if ( mApkInstallCompleteListener != null ) {
                    mApkInstallCompleteListener.onComplete(installSourcetype, deleteFilePath);
                }
            }

        }
    }

    private BBSuperDownloadUtil( ) {
    }

    private static class BBSuperDownloadUtilHolder {
        /**
         * Holder-class idiom: INSTANCE is built on the first get call, and class initialisation
         * ensures it is built once.
         */
        private static final BBSuperDownloadUtil INSTANCE = new BBSuperDownloadUtil();

    }

    /**
     * 获取单利对象
     *
     * @return 返回单利对象
     */
    public static synchronized BBSuperDownloadUtil get( ) {
        return BBSuperDownloadUtilHolder.INSTANCE;
    }

    /**
     * 设置当前界面
     */
    public void setActivity( Activity act ) {
        this.activity = act;
    }

    public void setCustomize( boolean isCustomize ) {
        this.isCustomize = isCustomize;
    }

    public void setApkDownloadCompleteListener( ApkDownloadCompleteListener listener ) {
        this.mApkDownloadCompleteListener = listener;
    }

    public void setApkInstallCompleteListener( ApkInstallCompleteListener listener ) {
        this.mApkInstallCompleteListener = listener;
    }

    /**
     * 进行下载数据 url 下载地址 key 爱玩id name 应用名称 sourcetype 广告类型
     */
    public void download( final String url, final String key, final String name, final String sourcetype ) {
        // The arguments are stored before any check, so even the early "already downloading"
        // return overwrites url, key, name and sourcetype.
        this.url = url;
        this.key = key;
        this.name = name;
        this.sourcetype = sourcetype;

        // DownloadManager is fetched on the first call. downloadManager is static and
        // downloadManagerPro is an instance field, and both are set together here.
        if ( downloadManager == null ) {
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManagerPro = new BBDownloadManagerPro(downloadManager);
        }

        // 如果当前应用已经在下载了， 或者正在安装，就只提示正在下载
        if ( downLoadingAppMap.containsKey(key) || isInstalling ) {
            // 需要设置文件内容是正在下载
            Message m = new Message();
            // Reached when the key is in downLoadingAppMap or an install started since the last
            // onResume. The toast text goes under "message", the key mHandler reads.
            Bundle data = new Bundle();
            data.putString("message", "^_^ " + activity.getResources().getString(BBResources.getIdentifier(activity, "bb_downloading", "string")));
            m.setData(data);
            mHandler.sendMessage(m);
            return;
        }

        // 如果没有该路径，需要先创建
        if ( !SDCardUtil.checkDirExist(SDCardUtil.getSDPATH() + SDCardUtil.JALNOREN_PATH) ) {
            // 创建表示
            SDCardUtil.createDir2SDCard(SDCardUtil.getSDPATH() + SDCardUtil.JALNOREN_PATH);
        }
        // 创建apk的下载目录
        if ( !SDCardUtil.checkDirExist(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME) ) {
            // 创建表示
            SDCardUtil.createDir2SDCard(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME);
        }

        // 存在对应的key的数据内容
        if ( SDCardUtil.checkFileExist(SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME + key + ".apk") ) {
            // A file already at folder/key.apk is installed directly, and no download is queued or
            // tracked.
            install(activity, SDCardUtil.getSDPATH() + DOWNLOAD_FOLDER_NAME + key + ".apk", sourcetype);
        } else {
            try {
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventTD",
                        new Object[] { "[直接下载]开始请求:", url });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Saves to the same folder and key.apk name that the existence check above and the
                // completion receiver rebuild, so all three paths must stay in step.
                request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, key + ".apk");
                request.setTitle(name);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);

                // Allows the transfer only over Wi-Fi.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                if ( downloadManager != null ) {
                    // Both maps are filled only after enqueue returns an id, so the completion
                    // receiver can map that id back to its key. downloadId keeps only the latest
                    // id, which the progress observer queries.
                    downloadId = downloadManager.enqueue(request);
                    downLoadingAppMap.put(key, sourcetype);
                    downloadKeys.put(downloadId, key);
                }

                Message m = new Message();
                Bundle data = new Bundle();
                data.putString("message", "^_^ " + activity.getResources().getString(BBResources.getIdentifier(activity, "bb_ready_to_download", "string")));
                m.setData(data);
                mHandler.sendMessage(m);

                // Inside the same try, so a failure here is printed without undoing the queued
                // download or the toast already sent.
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventTD",
                        new Object[] { "[直接下载]完成请求:", url });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handler bound to the looper of the thread that creates the singleton, so download's toasts
     * are posted through that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage( Message msg ) {
            Bundle b = msg.getData();
            String message = b.getString("message");
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

        }

    };

    /**
     * 进行初始化数据内容等
     */
    public void init( ) {
        registerApkDownloadReceiver();// 增加应用下载和 安装的广播 更新界面和安装包完成的功能
        registerApkInstallReceiver(); // 安装之后删除安装包
    }

    public void onResume( ) {
        // Clears the install flag when the screen returns, so download accepts new requests after
        // the user comes back from the installer.
        this.isInstalling = false;

        // 注册进度条显示功能
        if ( downloadObserver != null ) {
            // Watches CONTENT_URI and its descendants. The observer is null until init runs, so an
            // onResume before init registers nothing.
            activity.getContentResolver().registerContentObserver(BBDownloadManagerPro.CONTENT_URI, true, downloadObserver);
        }
    }

    public void onPause( ) {
        // 反注册进度条显示功能
        if ( downloadObserver != null ) {
            activity.getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    public void onDestory( ) {
        if ( mApkInstallReceiver != null ) {
            // These receivers were registered on the activity held when init ran; unregistering
            // goes through the activity held now.
            activity.unregisterReceiver(mApkInstallReceiver);
        }
        if ( completeReceiver != null ) {
            activity.unregisterReceiver(completeReceiver);
        }
    }

    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

    }

    /**
     * 显示内容的页面
     */
    private BBDownloadChangeObserver downloadObserver;

    /**
     * 下载进度更新的处理器
     */
    private BBDownloadChangeObserverHandler downloadObserverHandler;

    /**
     * DownLoad数据显示的相关的问题信息
     */
    class BBDownloadChangeObserver extends ContentObserver {
        public BBDownloadChangeObserver( ) {
            // Callbacks are delivered through downloadObserverHandler, so it must be built before
            // this observer, as registerApkDownloadReceiver does.
            super(downloadObserverHandler);
        }

        @Override
        public void onChange( boolean selfChange ) {
            updateDownloadInfo();
        }
    }

    // ----------------------------------------< 下载信息在下载管理器 >----------------------------------------

    /**
     * 数据下载更新的显示
     */
    private class BBDownloadChangeObserverHandler extends Handler {

        public static final int UPDATEVIEW = 0;

        @Override
        public void handleMessage( Message msg ) {
            switch ( msg.what ) {
                case UPDATEVIEW:
                    // obj holds the status, and arg1 and arg2 hold the first two values from
                    // getBytesAndStatus, as packed by updateDownloadInfo.
                    int status = (Integer) msg.obj;
                    if ( isDownloading(status) ) {
                        int current = msg.arg2;
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * 更新下载信息数据的显示 这里只做 下载进度条的更新显示
     */
    public void updateDownloadInfo( ) {
        if ( downloadManagerPro != null ) {
            // Queries only the latest downloadId, which is -1 until a download is queued. Index 0
            // and 1 go into arg1 and arg2, and index 2 is boxed as obj, which the handler reads as
            // the status.
            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
            if ( downloadObserverHandler != null ) {
                downloadObserverHandler.sendMessage(downloadObserverHandler.obtainMessage(BBDownloadChangeObserverHandler.UPDATEVIEW, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
            }
        }
    }

    /**
     * 根据返回的status状态来判断是否是在下载的状态中
     *
     * @param downloadManagerStatus
     */
    public static boolean isDownloading( int downloadManagerStatus ) {
        // Running, paused and pending count as downloading; successful, failed and any other value
        // end at false.
        switch ( downloadManagerStatus ) {
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
                return true;
            case DownloadManager.STATUS_SUCCESSFUL:
            case DownloadManager.STATUS_FAILED:
        }
        return false;
    }

    /**
     * 安装并启动一个新应用
     */
    public boolean install( Context context, String filePath ) {
        // Recorded before the file check, so even a refused install leaves this path for the
        // install receiver to use.
        deleteFilePath = filePath;

        boolean is_success = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // Needs an existing regular file of at least one byte; otherwise nothing starts and false
        // is returned. isInstalling is set only when the installer is launched.
        if ( file != null && file.length() > 0 && file.exists() && file.isFile() ) {
            isInstalling = true;
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            is_success = false;
        }
        return is_success;
    }

    /**
     * 安装并记下广告类型，安装完成时交给安装监听
     */
    public boolean install( Context context, String filePath, String sourcetype ) {
        installSourcetype = sourcetype;
        return install(context, filePath);
    }

    /**
     * 用来检测下载完成，或者是否失败
     */
    private BBDownloadCompleteReceiver completeReceiver;

    /**
     * 安装应用。 同时删除文件目录
     */
    private void registerApkInstallReceiver( ) {

        // The filter matches media mounted and package added on the package scheme, but the
        // receiver acts only on package added.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        mApkInstallReceiver = new BBApkInstallReceiver();
        activity.registerReceiver(mApkInstallReceiver, intentFilter);
    }

    /**
     * 完成下载的角色广播 判断是否完成
     */
    private void registerApkDownloadReceiver( ) {
        downloadObserverHandler = new BBDownloadChangeObserverHandler();
        downloadObserver = new BBDownloadChangeObserver();
        completeReceiver = new BBDownloadCompleteReceiver();
        // Receives every DownloadManager completion broadcast; the receiver keeps only ids this
        // instance queued.
        activity.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    class BBDownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            try {
                ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "sendEventTD",
                        new Object[] { "[直接下载]完成下载:", url });
            } catch (Exception e) {
                e.printStackTrace();
            }

            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // remove both looks up and forgets the id, so a repeat broadcast or one for a foreign
            // download finds no key and is ignored. Example: downloads 7 and 8 each recover their
            // own key even though downloadId now holds 8.
            String key = downloadKeys.remove(completeDownloadId);
            if ( key != null ) {
                // Read before the key leaves the map; after removal the same key can be downloaded
                // again.
                String sourcetype = downLoadingAppMap.get(key);
                // 需要在下载内容
                if ( downLoadingAppMap != null && downLoadingAppMap.containsKey(key) ) {
                    downLoadingAppMap.remove(key);
                }

                Toast.makeText(activity, BBResources.getIdentifier(activity, "bb_download_complete", "string"), Toast.LENGTH_SHORT).show();

                // The toast shows for any tracked completion, but only STATUS_SUCCESSFUL leads to
                // install or the listener. A failed download is dropped from tracking.
                int down_state = downloadManagerPro.getStatusById(completeDownloadId);
                if ( down_state == DownloadManager.STATUS_SUCCESSFUL ) {
                    // Rebuilt from the storage root, folder and key, matching
                    // setDestinationInExternalPublicDir in download.
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOWNLOAD_FOLDER_NAME + key + ".apk";
                    // In customize mode with a listener set, the file is handed over and not
                    // installed; otherwise installation starts with this download's sourcetype.
                    if ( isCustomize && mApkDownloadCompleteListener != null ) {
                        mApkDownloadCompleteListener.onComplete(sourcetype, filePath);
                    } else {
                        install(context, filePath, sourcetype);
                    }
                }
            }

        }
    }

}
