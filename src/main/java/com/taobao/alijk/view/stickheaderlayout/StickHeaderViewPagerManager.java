package com.taobao.alijk.view.stickheaderlayout;

import android.support.v4.view.ViewPager;

/**
 * 管理吸顶布局下 ViewPager 各页的内容容器：头部固定在 StickHeaderLayout 里，各页登记自己的 PlaceHoderHeaderLayout。
 */
public class StickHeaderViewPagerManager {

    public StickHeaderViewPagerManager(StickHeaderLayout stickHeaderLayout, ViewPager viewPager) {
    }

    public void addPlaceHoderHeaderLayout(int index, PlaceHoderHeaderLayout layout, boolean canPullToRefresh) {
        layout.setCanPullToRefresh(canPullToRefresh);
    }
}
