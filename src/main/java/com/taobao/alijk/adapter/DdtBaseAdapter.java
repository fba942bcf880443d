package com.taobao.alijk.adapter;

import android.widget.BaseAdapter;

/**
 * 带类型的 BaseAdapter：getItem 返回 T
 */
public abstract class DdtBaseAdapter<T> extends BaseAdapter {

    /**
     * Narrows the return type so callers need no cast.
     */
    @Override
    public abstract T getItem(int position);
}
