/*
 * One symptom group with its child names and an expanded flag that starts false and changes only
 * through setIsClick.
 */
package com.taobao.alijk.business.out;

import java.util.List;

/**
 * 一级症状和它的二级症状
 */
public class SearchSymptomsOutData {
    public String name;
    public List<String> children;
    //分组是否展开
    private boolean isClick;

    public boolean isClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }
}
