/*
 * A vertical LinearLayout; the constructor fixes the orientation so the children stack from top to
 * bottom, with the header above the pager.
 */
package com.taobao.alijk.view.stickheaderlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 吸顶布局：子视图自上而下排列，先放头部（如标签栏），最后放 ViewPager（高 0dp、weight 1）。
 * 头部不随各页列表滚动，始终停在顶部。
 */
public class StickHeaderLayout extends LinearLayout {

    public StickHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
