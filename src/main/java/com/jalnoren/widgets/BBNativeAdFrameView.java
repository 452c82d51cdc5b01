/*
 * Frame for a native ad, stacked in the order views are added. A full-size bottom image comes
 * first, then a full-size content container for the ad's own views. An open button sits at the
 * bottom center and a close button at the top right. Callers fill the container and button through
 * the getters. A tap on close is passed to the INativeAd listener, and setBottomAd swaps the
 * bottom image for an asset.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.interfaces.INativeAd;
import com.jalnoren.pluginbase.R;

import java.io.InputStream;

/**
 * 原生广告框：底部广告图、内容区、内容按钮和关闭按钮
 */
public class BBNativeAdFrameView extends FrameLayout {

    private int adType;
    private ImageView mBottomAd;
    private RelativeLayout mContentContainer;
    private Button mContentButton;
    private INativeAd mOnAdListener;

    public BBNativeAdFrameView(Context context) {
        super(context);
        mBottomAd = new ImageView(context);
        mBottomAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBottomAd.setImageResource(R.drawable.native_ad_house);
        // Added first, so everything after it is drawn on top.
        addView(mBottomAd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mContentContainer = new RelativeLayout(context);
        // Empty until a caller adds the ad's views through getContentContainer().
        addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mContentButton = new Button(context);
        mContentButton.setText(R.string.bb_native_ad_open);
        // Only its text is set here; callers add the click handler through getContentButton().
        addView(mContentButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        Button close = new Button(context);
        close.setText(R.string.bb_native_ad_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping close does nothing.
                if (mOnAdListener != null) {
                    mOnAdListener.onCloseAd();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setOnAdListener(INativeAd listener) {
        this.mOnAdListener = listener;
    }

    public RelativeLayout getContentContainer() {
        return mContentContainer;
    }

    public Button getContentButton() {
        return mContentButton;
    }

    public ImageView getBottomAd() {
        return mBottomAd;
    }

    /**
     * 从应用的assets加载底部广告图
     */
    public void setBottomAd(String path) {
        try {
            // The path is relative to the assets folder; a missing file ends in the catch and
            // keeps the old image.
            InputStream in = getContext().getAssets().open(path);
            // decodeStream returns null for data that is not an image, which clears the picture.
            mBottomAd.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
