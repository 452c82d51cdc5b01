/*
 * Sends analytics events for the install-tip funnel: apk download start and finish, then tip show,
 * click, install and install-finish for both the egg and banner styles. Every public method first
 * maps the raw source type to a readable placement label through handleSourceType. It then sends
 * one fixed event id with that label through BBUmengAnalytics. The show, click and install-finish
 * methods also record a second event with Aiolos, but only when the running app's package name
 * equals one fixed value.
 */
package com.jalnoren.plugin.installtip.logic;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.app.App;
import com.jalnoren.umeng.BBUmengAnalytics;

/**
 * Holds no state, so the collect methods are independent and can be called in any order.
 */
public class TipDataBo {

    /**
     * 单例
     *
     * @return
     */
    public static synchronized TipDataBo get() {
        return TipDataBoHolder.INSTANCE;
    }

    private static class TipDataBoHolder {
        private static final TipDataBo INSTANCE = new TipDataBo();
    }

    private TipDataBo() {

    }


    /**
     * 游戏包下载
     *
     * @param sourcetype
     */
    public void collectApkDownloadTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        // The label, not the raw source type, is sent as the event value. Raw types that differ
        // only after the first '|' therefore report as the same placement.
        BBUmengAnalytics.get().sendEvent("65964D3BCFE08EF225F52DEC899391AF", sourcetypeVal);
    }

    /**
     * 游戏包下载完成
     *
     * @param sourcetype
     */
    public void collectApkDownloadCompleteTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("34F47A3BD4F8D9C5E9A46A87B0BB2FD7", sourcetypeVal);
    }

    /**
     * 彩蛋推荐展示
     *
     * @param sourcetype
     */
    public void collectEggTipShowTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("C009D1DF54A4EA5777FF439EC215E3FE", sourcetypeVal);
        // Only the fixed package sends this second event; other host packages report the analytics
        // event alone.
        if (App.get().packName.equals("com.ralbetec.jalnoren.number")) {
            Aiolos.getInstance().recordEvent("086ADEE5-AF73-EE68-76C1-E18D78523706");
        }
    }

    /**
     * 彩蛋推荐点击
     *
     * @param sourcetype
     */
    public void collectEggTipClickTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("588C07C6D2CFBB2504DF7673AC15E4E9", sourcetypeVal);
        if (App.get().packName.equals("com.ralbetec.jalnoren.number")) {
            Aiolos.getInstance().recordEvent("EE4D09F3-CD1B-DC29-7395-69C7C0986BF1");
        }
    }

    /**
     * 彩蛋推荐安装
     *
     * @param sourcetype
     */
    public void collectEggTipInstallTime(String sourcetype) {
        // Unlike show, click and install-finish, install has no Aiolos counterpart.
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("98D12DF9B5227E13CA47C7D89DB0419B", sourcetypeVal);
    }

    /**
     * 彩蛋推荐安装完成
     *
     * @param sourcetype
     */
    public void collectEggTipInstallCompleteTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("9D51A14410F15FB2A0830324FD802D43", sourcetypeVal);
        if (App.get().packName.equals("com.ralbetec.jalnoren.number")) {
            Aiolos.getInstance().recordEvent("10DF6175-77CF-ED08-447D-7CF7250EEBB4");
        }
    }

    /**
     * Banner推荐展示
     *
     * @param sourcetype
     */
    public void collectBannerTipShowTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("C152BAF9B8B424F4422E66F33DCC2C63", sourcetypeVal);
        if (App.get().packName.equals("com.ralbetec.jalnoren.number")) {
            Aiolos.getInstance().recordEvent("A590C032-FD16-9D3C-C964-E3BB55552DAA");
        }
    }

    /**
     * Banner推荐点击
     *
     * @param sourcetype
     */
    public void collectBannerTipClickTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("5EECD1CEFAAD2301E9AB66C7EEFD4FED", sourcetypeVal);
        if (App.get().packName.equals("com.ralbetec.jalnoren.number")) {
            Aiolos.getInstance().recordEvent("8B205690-70D6-B682-8CE0-C2C92AF6AEA9");
        }
    }

    /**
     * Banner推荐安装
     *
     * @param sourcetype
     */
    public void collectBannerTipInstallTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("772D2BA750AAF47C042E53E68B22B4E0", sourcetypeVal);
    }

    /**
     * Banner推荐安装完成
     *
     * @param sourcetype
     */
    public void collectBannerTipInstallCompleteTime(String sourcetype) {
        String sourcetypeVal = handleSourceType(sourcetype);
        BBUmengAnalytics.get().sendEvent("8BA76665814D555AA809BD07DB1BF512", sourcetypeVal);
        if (App.get().packName.equals("com.ralbetec.jalnoren.number")) {
            Aiolos.getInstance().recordEvent("B6812C98-8EF8-0193-9856-618C9D2E8804");
        }
    }

    //----------------------------------------------

    /**
     * 获取广告类型
     *
     * @param sourcetype
     * @return
     */
    private String getAdType(String sourcetype) {
        // split takes a regex, so the pipe is escaped. A null sourcetype throws here, and an empty
        // one yields a single empty piece.
        String[] strings = sourcetype.split("\\|");
        String adtype = "";
        // For input such as "|", split drops all trailing empty pieces and returns an empty array,
        // so this length check keeps adtype empty instead of indexing out of bounds.
        if (strings != null && strings.length > 0) {
            adtype = strings[0];
        }
        // Only the text before the first '|' counts, and the self-ad variant is folded into code
        // 5. For example, "5_selfad|x" gives "5", which later becomes the in-game cross-promotion
        // label.
        if ("5_selfad".equals(adtype)) {
            adtype = "5";
        }
        return adtype;
    }

    /**
     * 分析广告类型, 拼接结果
     *
     * @param sourcetype
     * @return
     */
    private String handleSourceType(String sourcetype) {
        String adtype = getAdType(sourcetype);
        // Codes 1 to 12 map to fixed placement labels. For example, "3|abc" gives prefix "3",
        // which becomes "插屏".
        switch (adtype) {
            case "1": // 开屏
                adtype = "开屏";
                break;
            case "2": // 退屏
                adtype = "退屏";
                break;
            case "3": // 插屏
                adtype = "插屏";
                break;
            case "4": // 欢迎场景左下角互推
                adtype = "欢迎场景左下角互推";
                break;
            case "5": // 游戏内互推
                adtype = "游戏内互推";
                break;
            case "6": // 通知栏推送
                adtype = "通知栏推送";
                break;
            case "7": // 巴士车盒子
                adtype = "巴士车盒子";
                break;
            case "8": // 博士帽
                adtype = "博士帽";
                break;
            case "9": // 父母中心解锁广告
                adtype = "父母中心解锁广告";
                break;
            case "10": // 休息
                adtype = "休息";
                break;
            case "11": // 欢迎场景广告定制开关
                adtype = "欢迎场景广告定制开关";
                break;
            case "12": // 福利界面
                adtype = "福利界面";
                break;
            // Any other code, including an empty prefix, becomes the four-letter text "null", not
            // a null reference, so sendEvent always gets a non-null value.
            default:
                adtype = "null";
                break;
        }
        return adtype;
    }

}
