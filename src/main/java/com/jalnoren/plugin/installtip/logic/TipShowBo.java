/*
 * Delays a tip until its Activity is in the foreground. onResume and onPause track that state.
 * showTip runs the chooser at once when resumed, and otherwise parks it until the next onResume.
 * isShowing checks the content frame for a ViewTip already on screen.
 */
package com.jalnoren.plugin.installtip.logic;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalnoren.plugin.installtip.wigets.ViewTip;

/**
 * 提醒的展示控制：Activity在前台时立即选取展示，否则等到下次onResume
 */
public class TipShowBo {

    private Activity mActivity;
    /**
     * Starts false, so a showTip before the first onResume is always deferred.
     */
    private boolean isResumed;
    private TipSystem.ChooseTipListener mPendingListener;

    public TipShowBo(Activity activity) {
        this.mActivity = activity;
    }

    public void onResume() {
        isResumed = true;
        if (mPendingListener != null) {
            TipSystem.ChooseTipListener listener = mPendingListener;
            // Cleared before update() runs, so a listener that throws is still not run again.
            mPendingListener = null;
            try {
                listener.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause() {
        isResumed = false;
    }

    /**
     * 是否有提醒正显示在界面上
     */
    public boolean isShowing() {
        // Only direct children of the content frame are checked, not deeper ones.
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ViewTip) {
                return true;
            }
        }
        return false;
    }

    public void showTip(TipSystem.ChooseTipListener listener) throws Exception {
        if (isResumed) {
            listener.update();
        } else {
            // Only one listener is kept; a second showTip while paused replaces the first.
            mPendingListener = listener;
        }
    }
}
