/*
 * Shared registry of plugin instances keyed by class name; callers put and read the public map
 * directly.
 */
package com.jalnoren.plugins;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理：类名 -> 插件实例
 */
public class BBPluginManager {

    /**
     * HashMap, so putting the same class name again replaces the earlier plugin.
     */
    public Map<String, Object> plugins = new HashMap<String, Object>();

    private BBPluginManager() {
    }

    private static class BBPluginManagerHolder {
        private static final BBPluginManager INSTANCE = new BBPluginManager();
    }

    public static synchronized BBPluginManager get() {
        return BBPluginManagerHolder.INSTANCE;
    }
}
