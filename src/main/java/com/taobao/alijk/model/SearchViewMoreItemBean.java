/*
 * List item holding an openUrl, drawn by SearchViewMoreProvider, the class its
 * getViewProviderClass returns.
 */
package com.taobao.alijk.model;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchViewMoreProvider;

public class SearchViewMoreItemBean implements IItemBean {
    public String openUrl;

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchViewMoreProvider.class;
    }
}
