/*
 * List item carrying orderBy and sort values, drawn by SearchSortPartProvider, the class
 * getViewProviderClass returns.
 */
package com.taobao.alijk.model;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchSortPartProvider;

public class SearchSortPartData implements IItemBean {

    public int orderBy;
    public int sort;

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchSortPartProvider.class;
    }

}
