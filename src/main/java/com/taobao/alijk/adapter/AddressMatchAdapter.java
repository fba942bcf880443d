/*
 * Lists city-search matches, each shown as one text row, and reports the tapped DiseaseCityItem to
 * a listener. A row shows the city label with its province appended, or the province alone when
 * the label is empty. setData does not notify the list, so the caller refreshes it after replacing
 * the data.
 */
package com.taobao.alijk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.alijk.business.out.DiseaseCityItem;
import com.taobao.alijk.search.R;

import java.util.List;

/**
 * 城市搜索的匹配结果：城市（带省份）或整个省份，点击一行回调
 */
public class AddressMatchAdapter extends BaseAdapter {

    private List<DiseaseCityItem> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(DiseaseCityItem content);
    }

    public void setData(List<DiseaseCityItem> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public DiseaseCityItem getItem(int position) {
        // Needs a non-null list; getCount returns 0 for null, so the list only calls this once
        // data is set.
        return mData.get(position);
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
        final DiseaseCityItem item = getItem(position);
        // Example: label "A" and province "B" give "A，B"; an empty label gives "B"; an empty
        // province gives "A".
        String text = item.label;
        if (TextUtils.isEmpty(text)) {
            text = item.provinceLabel;
        } else if (!TextUtils.isEmpty(item.provinceLabel)) {
            text = text + "，" + item.provinceLabel;
        }
        ((TextView) convertView.findViewById(R.id.ddt_head_search_show_history_item_text)).setText(text);
        // Set again on every bind so a recycled row reports its current item rather than the one
        // it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
        return convertView;
    }
}
