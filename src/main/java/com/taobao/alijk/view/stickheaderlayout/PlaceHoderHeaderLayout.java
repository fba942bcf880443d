/*
 * A frame that holds one page's content and turns pull-to-refresh on or off for the first
 * pull-to-refresh view nested inside it, found by a depth-first search in child order.
 */
package com.taobao.alijk.view.stickheaderlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 吸顶布局里一页的内容容器，放该页的（下拉刷新）列表。
 */
public class PlaceHoderHeaderLayout extends FrameLayout {

    public PlaceHoderHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 头部吸顶时，页内列表是否还能下拉刷新 */
    void setCanPullToRefresh(boolean canPullToRefresh) {
        // Does nothing when no such view is nested inside; otherwise refresh is either pulled from
        // the start or disabled.
        PullToRefreshBase pullView = findPullView(this);
        if (pullView != null) {
            pullView.setMode(canPullToRefresh ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Each child is checked before its own descendants, and the first match in child order wins,
     * so with two nested lists only the earlier one is switched.
     */
    private static PullToRefreshBase findPullView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PullToRefreshBase) {
                return (PullToRefreshBase) child;
            }
            if (child instanceof ViewGroup) {
                PullToRefreshBase found = findPullView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
