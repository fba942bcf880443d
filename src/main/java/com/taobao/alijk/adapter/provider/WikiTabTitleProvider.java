/*
 * Supplies a WikiTabTitleView as a list row, building it in code instead of inflating a layout,
 * and reuses the recycled view as is.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.alijk.view.WikiTabTitleView;

/**
 * 百科分区标签栏作为列表行；行数据若监听标签选择则接收选择
 */
public class WikiTabTitleProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        WikiTabTitleView tabTitleView = (WikiTabTitleView) convertView;
        if (tabTitleView == null) {
            tabTitleView = new WikiTabTitleView(context);
        }
        // Row data that does not implement the listener leaves any listener set earlier on a
        // recycled view in place.
        if (data instanceof WikiTabTitleView.OnTabSelectListener) {
            tabTitleView.setTabSelectListener((WikiTabTitleView.OnTabSelectListener) data);
        }
        return tabTitleView;
    }
}
