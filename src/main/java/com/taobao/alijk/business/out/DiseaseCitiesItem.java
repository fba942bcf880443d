/*
 * Province row bean: value and label come from the region list, slist holds the province's cities,
 * and isSelected is the flag that VerticalLineIconTitleProvider reads to style the row.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleProvider;

import java.util.List;

/**
 * 一个省份和它的城市
 */
public class DiseaseCitiesItem implements IItemBean {
    public String value;
    public String label;
    public boolean isSelected;
    public List<DiseaseCityItem> slist;

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return VerticalLineIconTitleProvider.class;
    }
}
