/*
 * Single shared accessor that reads a string by group and key from OrangeConfig, passing null as
 * the default so a missing entry comes back as null.
 */
package com.taobao.alijk.utils;

import com.taobao.orange.OrangeConfig;

/**
 * 配置中心 (Orange) 取值, 没有则为 null
 */
public class JKOrangeConfigCenterUtil {
    private static final JKOrangeConfigCenterUtil INSTANCE = new JKOrangeConfigCenterUtil();

    public static JKOrangeConfigCenterUtil getInstance() {
        return INSTANCE;
    }

    public String getConfig(String group, String key) {
        return OrangeConfig.getInstance().getConfig(group, key, null);
    }
}
