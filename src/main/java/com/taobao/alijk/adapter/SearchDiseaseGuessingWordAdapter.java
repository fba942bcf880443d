/*
 * Lists disease word suggestions as text rows and passes the tapped row's entry to a registered
 * listener. setDataList swaps in the caller's list without refreshing the view, so the caller must
 * notify the adapter. A null list is treated as empty. Each bind installs a fresh click handler
 * for the row's position.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.citic21.user.R;
import com.taobao.alijk.business.out.SearchDiseaseWordsData;

import java.util.ArrayList;
import java.util.List;

public class SearchDiseaseGuessingWordAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The list starts empty so that getCount is 0 before any data is set.
     */
    private List<SearchDiseaseWordsData> mDatas = new ArrayList<SearchDiseaseWordsData>();

    private OnItemClickListener mOnItemClickListener;

    public SearchDiseaseGuessingWordAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<SearchDiseaseWordsData> list) {
        // The given list is stored by reference, and null is allowed.
        mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public SearchDiseaseWordsData getItem(int position) {
        // A position at or past the end of the list gives null.
        return mDatas == null || mDatas.size() <= position ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ddt_head_search_show_history_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If there is no entry for this row, the inflated or recycled view is returned without new
        // text or a new click handler.
        if (mDatas == null || mDatas.size() <= position || mDatas.get(position) == null) {
            return convertView;
        }

        SearchDiseaseWordsData data = getItem(position);
        if (data != null && holder != null) {
            bindData(mContext, holder, data);
        }

        // The handler is replaced on every bind so that a recycled row reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds and null checks are repeated at click time because the list may have
                // been replaced since the row was bound.
                if (mOnItemClickListener != null && position >= 0 && position < mDatas.size() && mDatas.get(position) != null) {
                    mOnItemClickListener.onItemClick(mDatas.get(position));
                }
            }
        });

        return convertView;
    }

    private void bindData(Context context, ViewHolder holder, SearchDiseaseWordsData data) {
        holder.mDdtHeadSearchShowHistoryItemText.setText(data.word);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(SearchDiseaseWordsData searchDiseaseWordsData);
    }

    /**
     * Looks up the row's text view once per inflated row.
     */
    private class ViewHolder {

        public TextView mDdtHeadSearchShowHistoryItemText;

        public ViewHolder(View convertView) {
            mDdtHeadSearchShowHistoryItemText = (TextView) convertView.findViewById(R.id.ddt_head_search_show_history_item_text);
        }
    }
}
