/*
 * Computes ad frame sizes from the screen and starts the ad system, then forwards ad requests to
 * the BBADSystem singleton. load() reads the display size, scales the 960x640 base by
 * BBApplication.scaleValue and SCALE_AD, and writes the results into public static fields that
 * other code reads. It then calls BBADSystem.startUp. The activity is held in a static field, so
 * it must be set before load() runs, either by the one-argument constructor or by setActivity. The
 * remaining public methods pass a kind or type straight through to BBADSystem.
 */
package com.jalnoren.bbmodule.plugin.babybusad;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADSystem;
import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;

public class PluginJalnorenAd extends Plugin {

	// 全局变量
	public static float SCALE_AD = 0.7f; // 广告尺寸默认乘70%
	public static int BASE_WIDTH = 960; // 标准宽度
	public static int BASE_HEIGHT = 640;// 标准高度
	/**
	 * These frame fields stay 0 until load() runs.
	 */
	public static int AD_FRAME_WIDTH = 0; // 广告框缩放宽度
	public static int AD_FRAME_HEIGHT = 0;// 广告框缩放高度
	/**
	 * Hundredths of the frame size, truncated by integer division.
	 */
	public static int AD_FRAME_WIDTH_UNIT = 0;// 广告框缩放宽度单位
	public static int AD_FRAME_HEIGHT_UNIT = 0;// 广告框缩放高度单位
	public static int RESOLUTION_WIDTH = 0; // 广告屏幕宽度
	public static int RESOLUTION_HEIGHT = 0;// 广告屏幕高度
	public static int AD_BUFFER_POOL_SIZE = 10; // 缓冲池大小

	// 广告路径定义
	public static final String AD_FOLDER = SDCardUtil.JALNOREN_PATH + "ads/";
	/**
	 * Each ad slot gets its own subfolder under ads/, and these names follow the slot groups that
	 * BBADDataParser reads.
	 */
	public static final String AD_FOLDER_STARTUP = SDCardUtil.JALNOREN_PATH
			+ "ads/startup/";
	public static final String AD_FOLDER_SHUTDOWN = SDCardUtil.JALNOREN_PATH
			+ "ads/shutdown/";
	public static final String AD_FOLDER_INFIX = SDCardUtil.JALNOREN_PATH
			+ "ads/infix/";
	public static final String AD_FOLDER_INSIDE1 = SDCardUtil.JALNOREN_PATH
			+ "ads/inside1/";
	public static final String AD_FOLDER_INSIDE2 = SDCardUtil.JALNOREN_PATH
			+ "ads/inside2/";
	public static final String AD_FOLDER_INSIDE3 = SDCardUtil.JALNOREN_PATH
			+ "ads/inside3/";
	public static final String AD_FOLDER_BANNER = SDCardUtil.JALNOREN_PATH
			+ "ads/banner/";
	public static final String AD_FOLDER_VIDEO = SDCardUtil.JALNOREN_PATH
			+ "ads/video/";
	public static final String AD_FOLDER_TRANSITION = SDCardUtil.JALNOREN_PATH
			+ "ads/transition/";
	public static final String AD_FOLDER_PAUSE = SDCardUtil.JALNOREN_PATH
			+ "ads/pause/";
	public static final String AD_FOLDER_PUSH = SDCardUtil.JALNOREN_PATH
			+ "ads/push/";

	public PluginJalnorenAd(Activity activity) {
		super();
		// This writes the static activity field, so the most recent call wins for every instance.
		setActivity(activity);
	}

	public PluginJalnorenAd() {
		super();
	}

	@Override
	public void load() {
		// 缩放比例计算
		DisplayMetrics dm = new DisplayMetrics();
		// A null activity throws NullPointerException here, before any static field is updated.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		RESOLUTION_WIDTH = dm.widthPixels;
		RESOLUTION_HEIGHT = dm.heightPixels;
		float mScale = BBApplication.scaleValue(BASE_WIDTH, BASE_HEIGHT,
				RESOLUTION_WIDTH, RESOLUTION_HEIGHT);
		// With a scale of 1.0 the frame is 960*0.7=672 by 640*0.7=448, which gives width and
		// height units of 6 and 4.
		AD_FRAME_WIDTH = (int) (BASE_WIDTH * mScale * SCALE_AD);
		AD_FRAME_HEIGHT = (int) (BASE_HEIGHT * mScale * SCALE_AD);
		AD_FRAME_WIDTH_UNIT = (AD_FRAME_WIDTH / 100);
		AD_FRAME_HEIGHT_UNIT = (AD_FRAME_HEIGHT / 100);
		// A failed startUp is only printed, and the frame fields set above keep their new values.
		try {
			BBADSystem.getInstance().startUp(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unload() {
	}

	@Override
	public void resumeLogic() {
		super.resumeLogic();
	}

	@Override
	public void pauseLogic() {
		super.pauseLogic();
	}

	@Override
	public void destoryLogic() {
		super.destoryLogic();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setActivity(Activity activity) {
		PluginJalnorenAd.activity = activity;
	}

	// 播放广告
	public void playADSystem(Integer kind) {
		BBADSystem.getInstance().playAD(kind);
	}

	// 广告是否存在
	public Boolean hasAd(Integer kind) {
		return BBADSystem.getInstance().hasAd(kind);
	}

	// 获取广告数据
	public String getADData(Integer kind) {
		return BBADSystem.getInstance().getADData(kind);
	}

	// 广告统计
	public void adStatic(String mAdData, Integer kind) {
		BBADSystem.getInstance().adStatic(mAdData, kind);
	}

	// 关机广告统计
	public void adStatic4Shutdown(String mAdData, Long timeClick, Integer kind) {
		BBADSystem.getInstance().adStatic4Shutdown(mAdData, timeClick, kind);
	}

	// 获取listing
	public void requestADByType(Integer type) {
		BBADSystem.getInstance().requestAdListing(type);
	}

}
