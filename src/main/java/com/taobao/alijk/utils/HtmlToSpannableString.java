/*
 * Turns HTML fragments into displayable text. A static helper renders markup, and an instance
 * keeps one fragment so initCleanText can fall back to it.
 */
package com.taobao.alijk.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * 富文本内容 (HTML 片段) 的处理
 */
public class HtmlToSpannableString {
    private final String mHtml;

    public HtmlToSpannableString(String html) {
        mHtml = html;
    }

    /** 内容带 html 标签时按 html 显示 */
    public static CharSequence fromHtml(String text) {
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text);
    }

    /**
     * 去掉标签与实体后的纯文本, 用来估算行数
     */
    public String initCleanText(String html) {
        // An empty argument falls back to the fragment given to the constructor. If both are
        // empty, the result is the empty string rather than null.
        if (TextUtils.isEmpty(html)) {
            html = mHtml;
        }
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }
}
