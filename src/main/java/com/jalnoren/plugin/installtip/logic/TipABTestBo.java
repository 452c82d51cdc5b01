/*
 * Picks which reminder style the install tip uses, "egg" or "banner". It draws the style at random
 * on first use and stores it with SpUtil, so every later call, in this run or the next, returns
 * the same group.
 */
package com.jalnoren.plugin.installtip.logic;

import com.jalnoren.utils.SpUtil;

import java.util.Random;

/**
 * ABTest推荐逻辑
 *
 */
public class TipABTestBo {

    // A/B Test结果键值
    public static final String SP_TEST_KEY = "com.jalnoren.plugin.installtip.logic.TipABTestBo.SP_TEST_KEY";

    /**
     * 单例
     *
     * @return
     */
    public static synchronized TipABTestBo get() {
        return TipABTestBoHolder.INSTANCE;
    }

    private static class TipABTestBoHolder {
        private static final TipABTestBo INSTANCE = new TipABTestBo();
    }

    private TipABTestBo() {
    }

    /**
     * ABTest获取提醒类型："egg"(彩蛋) 或 "banner"(Banner)，首次随机决定后保存
     *
     * @return
     */
    public String getABTestValue() {
        String tipType = SpUtil.getString(SP_TEST_KEY, "");
        if ("".equals(tipType)) {
            // nextInt(2) yields 0 or 1, so each group has even odds. A stored empty string counts
            // as not yet drawn and triggers a new draw.
            if (new Random().nextInt(2) < 1) {
                tipType = "egg";
            } else {
                tipType = "banner";
            }
            SpUtil.putString(SP_TEST_KEY, tipType);
        }
        return tipType;
    }

}
