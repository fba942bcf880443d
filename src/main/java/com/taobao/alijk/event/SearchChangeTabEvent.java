/*
 * Event object holding the tab to switch to, as an int.
 */
package com.taobao.alijk.event;

public class SearchChangeTabEvent {
    public int tab;

    public SearchChangeTabEvent(int tab) {
        this.tab = tab;
    }
}
