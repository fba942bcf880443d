/*
 * Resolves page URL templates by key. The alijk_url group is read first through
 * JKOrangeConfigCenterUtil, and a built-in table supplies the template when the remote value is
 * null or empty.
 */
package com.taobao.alijk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面地址模板: 配置中心 alijk_url 组里的值, 没有配置时用内置的地址
 */
public class JKOrangeUrlUtil {
    private static final String GROUP = "alijk_url";
    private static final JKOrangeUrlUtil INSTANCE = new JKOrangeUrlUtil();
    /**
     * Templates hold %s placeholders for the caller to fill. A key missing both here and remotely
     * makes getUrl return null.
     */
    private static final Map<String, String> DEFAULT_URLS = new HashMap<String, String>();

    static {
        DEFAULT_URLS.put("tmall_detail_item_url", "https://detail.tmall.com/item.htm?id=%s");
        DEFAULT_URLS.put("hot_answer_detail_url",
                "https://h5.m.taobao.com/alihealth/answer/detail.html?sessionId=%s&patientUserId=%s&listenShowStatus=%s");
    }

    public static JKOrangeUrlUtil getInstance() {
        return INSTANCE;
    }

    public String getUrl(String key) {
        String url = JKOrangeConfigCenterUtil.getInstance().getConfig(GROUP, key);
        return TextUtils.isEmpty(url) ? DEFAULT_URLS.get(key) : url;
    }
}
