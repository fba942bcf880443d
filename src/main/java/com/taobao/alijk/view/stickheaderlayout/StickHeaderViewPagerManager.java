/*
 * Passes each page container's pull-to-refresh setting on to that container, which applies it to
 * the list nested inside it.
 */
package com.taobao.alijk.view.stickheaderlayout;

import android.support.v4.view.ViewPager;

/**
 * 吸顶布局下 ViewPager 的各页：头部已固定在 StickHeaderLayout 里，这里只设各页列表能否下拉刷新。
 */
public class StickHeaderViewPagerManager {

    public StickHeaderViewPagerManager(StickHeaderLayout stickHeaderLayout, ViewPager viewPager) {
    }

    public void addPlaceHoderHeaderLayout(int index, PlaceHoderHeaderLayout layout, boolean canPullToRefresh) {
        layout.setCanPullToRefresh(canPullToRefresh);
    }
}
