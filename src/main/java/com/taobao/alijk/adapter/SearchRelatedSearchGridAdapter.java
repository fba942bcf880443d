/*
 * Shows related search titles in a grid of rows, and tapping a row opens the main search result
 * page for that title using the URL built by SearchUtils. getView inflates or recycles a row,
 * creates or fetches its TitleItemViewHolder, and leaves the binding to onBindViewHolder.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchUtils;

import java.util.List;

public class SearchRelatedSearchGridAdapter extends DdtBaseAdapter<String>{
    private List<String> mDatas;
    /**
     * This context is only used to open the result page, while inflation uses the application
     * context.
     */
    private Context mContext;

    public SearchRelatedSearchGridAdapter(Context context,List<String> datas){
        mDatas = datas;
        mContext = context;
    }

    /**
     * Replaces the list and notifies observers so that the grid redraws with the new titles.
     */
    public void setData(List<String> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size()? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TitleItemViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(GlobalConfig.getApplication()).inflate(R.layout.alijk_disease_related_item, viewGroup, false);
            holder = onCreateViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (TitleItemViewHolder) view.getTag();
        }
        onBindViewHolder(holder,i);
        return view;
    }



    public class TitleItemViewHolder {
        private TextView mTitle;
        private RelativeLayout mLayout;
        public TitleItemViewHolder(View itemView) {
            mTitle = (TextView)itemView.findViewById(R.id.alijk_related_search_title_text);
            mLayout = (RelativeLayout) itemView.findViewById(R.id.alijk_related_search_title_bg);
        }
    }

    public TitleItemViewHolder onCreateViewHolder(View itemView) {
        return new TitleItemViewHolder(itemView);
    }

    public void onBindViewHolder(TitleItemViewHolder viewHolder, int i) {
        // Rows are bound only when the list is non-empty. The index comes from getView and stays
        // below getCount.
        if(mDatas != null && !mDatas.isEmpty()){
            final String relatedTitle = mDatas.get(i);
            viewHolder.mTitle.setText(relatedTitle);
            // The handler sits on the row's background layout and is replaced on each bind. It
            // captures the title bound at that moment, so a click opens that title.
            viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.openAlijk(mContext, SearchUtils.searchMainResultUrl(relatedTitle), false);
                }
            });

        }
    }
}
