/*
 * Event object holding only a province id, left null by the empty constructor or set through the
 * other one.
 */
package com.taobao.alijk.event;

/**
 * 当使用gps定位后，刷新原来的list List
 */
public class RefreshLocateEvent {

    public String provinceId;

    public RefreshLocateEvent() {
    }

    public RefreshLocateEvent(String provinceId) {
        this.provinceId = provinceId;
    }
}
