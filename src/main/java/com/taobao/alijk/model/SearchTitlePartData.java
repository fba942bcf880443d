/*
 * Section title item for the search list, pairing a display name with a tab code and drawn by
 * SearchTitlePartProvider.
 */
package com.taobao.alijk.model;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchTitlePartProvider;

public class SearchTitlePartData implements IItemBean {
    /**
     * Tab codes stored in tab: medicine 1, doctor 2, answer 3.
     */
    public static final int TAB_MEDICINE = 1;
    public static final int TAB_DOCTOR = 2;
    public static final int TAB_ANSWER = 3;

    public int tab;
    public String name;

    public SearchTitlePartData(String name, int tab) {
        this.name = name;
        this.tab = tab;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchTitlePartProvider.class;
    }
}
