/*
 * Plain holder of a history array and its used count; the setters store values as given, so
 * keeping the count within the array length is up to the caller.
 */
package com.taobao.alijk.search;

/**
 * 一种搜索类型的历史: 定长数组 (新的在前) 与已用条数
 */
public class SearchHistoryModel {
    private String[] mArray;
    private int mCount;

    public String[] getArray() {
        return mArray;
    }

    public void setArray(String[] array) {
        mArray = array;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
