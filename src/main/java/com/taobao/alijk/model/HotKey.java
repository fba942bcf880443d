/*
 * Hot search word whose title doubles as the search key; both getters return the same field.
 */
package com.taobao.alijk.model;

/**
 * 热搜词: 显示的标题就是要搜的词
 */
public class HotKey {
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSearchKey() {
        return mTitle;
    }
}
