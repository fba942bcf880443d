/*
 * The data for one list row, naming the IViewProvider class that ProviderAdapter uses to draw it.
 */
package com.taobao.alijk.adapter.provider;

/**
 * 列表中的一行数据：由它声明的 IViewProvider 绘制
 */
public interface IItemBean {
    Class<? extends IViewProvider> getViewProviderClass();
}
