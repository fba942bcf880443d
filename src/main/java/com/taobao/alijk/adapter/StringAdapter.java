/*
 * Shows an array of strings, such as search suggestions, one per row, and reports the tapped
 * string to a listener. setData keeps the caller's array reference and refreshes the list.
 */
package com.taobao.alijk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 字符串列表（搜索联想词），点击一行回调该字符串
 */
public class StringAdapter extends BaseAdapter {

    private String[] mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String key);
    }

    public void setData(String[] data) {
        // Stores the reference, not a copy; changing the array later changes the rows.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public String getItem(int position) {
        // Precondition: the array is non-null. getCount returns 0 while it is null, so the list
        // never calls this then.
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ddt_head_search_show_history_item, parent, false);
        }
        final String key = getItem(position);
        ((TextView) convertView.findViewById(R.id.ddt_head_search_show_history_item_text)).setText(key);
        // Rebound on each getView so a recycled row reports its current string.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when clicked, so it may be set after the rows appear.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(key);
                }
            }
        });
        return convertView;
    }
}
