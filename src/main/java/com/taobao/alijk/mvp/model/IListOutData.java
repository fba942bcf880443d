/*
 * Response types implement this so that BaseListModel can take their list rows.
 */
package com.taobao.alijk.mvp.model;

import com.taobao.alijk.adapter.provider.IItemBean;

import java.util.List;

/**
 * 列表接口的返回: 交给列表显示的行
 */
public interface IListOutData {
    List<? extends IItemBean> getDataList();
}
