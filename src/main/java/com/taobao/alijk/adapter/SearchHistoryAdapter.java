/*
 * Shows search-history keywords as one text row each. setData rebuilds the adapter's own list from
 * a keyword array, dropping empty slots, and then notifies the list. getItem returns null for any
 * position outside the list.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.alijk.model.SearchHistoryModel;
import com.taobao.alijk.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史列表，每行显示一个搜索词
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter and refilled in place, so later changes to the caller's array do not
     * alter the rows.
     */
    private List<SearchHistoryModel> mData = new ArrayList<SearchHistoryModel>();

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setData(String[] keywords) {
        mData.clear();
        if (keywords != null) {
            // 历史是定长数组，新的在前，未用的位置为 null
            for (String keyword : keywords) {
                // Skips both null and empty entries; for example ["a", null, ""] yields a single
                // row "a".
                if (!TextUtils.isEmpty(keyword)) {
                    mData.add(new SearchHistoryModel(keyword));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the rows without calling notifyDataSetChanged.
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchHistoryModel getItem(int position) {
        // Returns null for positions outside 0..size-1 instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ddt_head_search_show_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.ddt_head_search_show_history_item_text)).setText(getItem(position).name);
        return convertView;
    }
}
