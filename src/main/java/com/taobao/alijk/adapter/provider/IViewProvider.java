package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 绘制一种列表行：convertView 为同一 provider 先前返回的 view（可复用），data 为该行的 IItemBean
 */
public interface IViewProvider {
    /**
     * convertView, when not null, is a view this same provider returned before.
     */
    View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position);
}
