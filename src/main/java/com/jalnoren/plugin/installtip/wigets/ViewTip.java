/*
 * Base view for install tips: a background image with a centered square logo, hidden until shown.
 * Sizes arrive in dp and are scaled here. setLogo asks the backend for the app's logo path, then
 * loads it from the image domain with Glide. show keeps the tip and reveals the view; remove hides
 * it and detaches it from its parent.
 */
package com.jalnoren.plugin.installtip.wigets;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnoren.plugin.installtip.beans.LogoBean;
import com.jalnoren.plugin.installtip.dl.DomainManager;
import com.jalnoren.plugin.installtip.logic.TipSystem;
import com.jalnoren.plugin.installtip.po.Tip;
import com.jalnoren.utils.downloadutils.BBCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 安装提醒：底图加应用logo
 */
public abstract class ViewTip extends FrameLayout {

    protected ImageView mLogo;
    private Tip mTip;

    public ViewTip(Context context, int backgroundRes, int width, int height, int logoSize) {
        super(context);
        // dp to px: for example, width 320 at density 2.0 gives a 640 px minimum width.
        float density = getResources().getDisplayMetrics().density;
        setBackgroundResource(backgroundRes);
        setMinimumWidth((int) (width * density));
        setMinimumHeight((int) (height * density));
        mLogo = new ImageView(context);
        mLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mLogo, new LayoutParams((int) (logoSize * density), (int) (logoSize * density), Gravity.CENTER));
        // Hidden until show() is called, even after it is added to a layout.
        setVisibility(GONE);
    }

    /**
     * 向后台查询应用logo，取到后从图片域名加载
     */
    public void setLogo(Tip tip) {
        // Asynchronous; the logo appears some time after this returns, and nothing happens on
        // failure.
        DomainManager.get().getLogoData(TipSystem.URL_GET_LOGOINFO, tip.getAppkey()).enqueue(new BBCallback<LogoBean>() {
            @Override
            protected void onSuccess(Call<LogoBean> call, final Response<LogoBean> response) {
                // Posting puts the Glide load on this view's UI message queue.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // BBCallback has already ensured body() is non-null; the logo path is
                        // appended to URL_DOWNLOAD_IMG.
                        Glide.with(getContext()).load(TipSystem.URL_DOWNLOAD_IMG + response.body().getData().getLogo()).into(mLogo);
                    }
                });
            }

            @Override
            protected void onFail(String msg) {

            }
        });
    }

    /**
     * Only reveals the view; attaching it to a parent is the caller's job.
     */
    public void show(Tip tip) {
        this.mTip = tip;
        setVisibility(VISIBLE);
    }

    public Tip getTip() {
        return mTip;
    }

    public void remove() {
        setVisibility(GONE);
        // Detaches only if attached, so calling remove twice is harmless.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
