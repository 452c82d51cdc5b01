/*
 * Listener callbacks that code showing an ad video implements to hear about loading progress, load
 * success and failure, playback completion, closing, replay, app install and countdown ticks.
 * IBBAd holds no state and only groups these nested interfaces.
 */
package com.jalnoren.bbmodule.plugin.babybusad.widgets;

/**
 *
 * 当存在广告video时，需要实现下列监听接口，接受相应的监听事件
 */
public class IBBAd {

    /**
     * 数据加载成功的监听器<br>
     * 广告开始播放后，点击OK。
     *
     */
    public interface OnVideoPlaySuccessListener {
        /**
         * Gets two strings on success; nothing in this type fills them, so their content is set by
         * whoever fires the callback.
         */
        public void onSuccess( String error_code, String error_msg );
    }

    /**
     * 数据 加载失败的监听器
     *
     */
    public interface OnVideoPlayErrorListener {
        public void onError( );
    }

    /**
     * 视频播放完成的监听器
     *
     *
     */
    public interface OnAdCompletionListener {
        public void onCompletion( );
    }

    /**
     * 广告播放后点关闭的监听器
     *
     */
    public interface OnAdCloseListener {
        /**
         * 广告窗口已关闭
         *
         */
        public void onClose( );
    }

    /**
     * 广告加载时的监听器，也就是广告出现之前的加载过程
     *
     *
     */
    public interface OnAdLoadingListener {
        /**
         * 视频在加载的过程
         * <br>
         * 在视频加载过程中，会不断的回调这方法
         *
         * @param percent 加载的百分比，0-100
         */
        public void loading( int percent );
    }

    /**
     * 当需要显示广告时，广告所需要的资源文件下载完成
     *
     *
     */
    public interface OnAdLoadingSuccessListener {
        public void onSuccess( String error_code, String error_msg );
    }

    /**
     * 当需要显示广告时，广告所需要的资源文件下载失败
     *
     *
     */
    public interface OnAdLoadingErrorListener {
        public void onError( );
    }

    /**
     * 当需要显示广告时，会接第回调 这个是再看一个
     *
     *
     */
    public static interface OnAdPlayAgainListener {
        /**
         * The explicit static keyword changes nothing, because member interfaces are static
         * whether or not they say so.
         */
        public void onPlay( );
    }

    /**
     * 当需要显示广告时，会接第回调 这个是安装软件
     *
     *
     */
    public static interface OnAdInstallAppListener {
        public void onInstall( );
    }

    /**
     * 当需要给视频添加countDown时，会调用
     *
     *
     */
    public static interface OnVideoCountDownListener {
        /**
         * Gets two long values on each call, total and less; this interface sets no unit for them.
         */
        public void countDown( long total, long less );
    }

}
