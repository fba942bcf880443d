/*
 * Holds one name string, set through the constructor.
 */
package com.taobao.alijk.model;

public class SearchHistoryModel {
    public String name;

    public SearchHistoryModel(String name) {
        this.name = name;
    }
}
