package com.jalnoren.bean;

/**
 * Banner系统交给IBanner插件的广告配置项；插件不读取任何字段
 */
public class AdConfigItemBean {
}
