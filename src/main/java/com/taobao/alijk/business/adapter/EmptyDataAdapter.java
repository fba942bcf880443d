/*
 * Row bean for an empty-result entry in a mixed list. It holds the main message, a suggestion line
 * and a retry click listener, and names EmptyViewProvider as the provider that draws the row.
 */
package com.taobao.alijk.business.adapter;

import android.view.View;

import com.taobao.alijk.adapter.provider.EmptyViewProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;

/**
 * 列表中的空结果行：提示、建议和重试
 */
public class EmptyDataAdapter implements IItemBean {
    private String mEmptyMsg;
    private String mRecommendMsg;
    /**
     * May be null; it is stored and returned exactly as given.
     */
    private View.OnClickListener mRefreshListener;

    public EmptyDataAdapter(String emptyMsg, String recommendMsg, View.OnClickListener refreshListener) {
        mEmptyMsg = emptyMsg;
        mRecommendMsg = recommendMsg;
        mRefreshListener = refreshListener;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return EmptyViewProvider.class;
    }

    public String getEmptyMsg() {
        return mEmptyMsg;
    }

    public String getRecommendMsg() {
        return mRecommendMsg;
    }

    public View.OnClickListener getRefreshListener() {
        return mRefreshListener;
    }
}
