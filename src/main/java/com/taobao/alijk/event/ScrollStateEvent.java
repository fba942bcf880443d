package com.taobao.alijk.event;

/**
 * 结果列表滚动状态变化 (AbsListView.OnScrollListener.SCROLL_STATE_*), 经 EventBus 发出
 */
public class ScrollStateEvent {
    public int scrollState;

    /**
     * Carries the raw SCROLL_STATE_* value unchanged; subscribers compare against those constants.
     */
    public ScrollStateEvent(int scrollState) {
        this.scrollState = scrollState;
    }
}
