/*
 * Builds one list row that shows a fixed title and a grid of related search words, and reuses the
 * inflated row through a view holder stored in the view's tag. getItemView inflates or recycles
 * the row, then bindData unwraps the item through getInterfaceData, which accepts either a
 * template wrapper or the data interface itself. A single grid adapter is kept on the provider and
 * shared by every row it binds. It is created from the first non-null word list and afterwards
 * only refilled through setData.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.alijk.adapter.SearchRelatedSearchGridAdapter;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.helper.GetTemplateDataInterface;
import com.taobao.alijk.view.CenterTitleWithIconView;
import com.taobao.alijk.view.JKGridView;

import java.util.List;

/**
 * 疾病搜索相关信息
 */
public class SearchDiseaseRelatedWordProvider implements IViewProvider {
    /**
     * Created lazily in bindData and reused afterwards, so every row this provider binds gets the
     * same adapter instance with the latest word list.
     */
    private SearchRelatedSearchGridAdapter mRelatedAdapter;

    public SearchDiseaseRelatedWordProvider() {

    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater layoutInflater, Object data, int position) {
        ViewHolder viewHolder;
        // A null convertView means no row can be recycled, so the layout is inflated and its child
        // views are looked up once. A recycled row gets its holder back from the tag instead.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.alijk_search_disease_related_search, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item skips binding, and a recycled row then keeps what it showed before.
        if (data != null && viewHolder != null) {
            bindData(context, viewHolder, data);
        }
        return convertView;
    }

    private void bindData(Context context, ViewHolder viewHolder, Object originData) {
        SearchDiseaseRelatedWordDataInterface data = getInterfaceData(originData);
        viewHolder.mDiseaseRelatedSearchTitle.setTitleText("相关搜索词", 18);

        // A null list hides the grid with GONE, so it takes no space. An empty but non-null list
        // still goes through the adapter and leaves the grid visible.
        if (data.getRelatedSearchesWords() != null) {
            if (mRelatedAdapter == null) {
                mRelatedAdapter = new SearchRelatedSearchGridAdapter(context, data.getRelatedSearchesWords());
            } else {
                mRelatedAdapter.setData(data.getRelatedSearchesWords());
            }
            viewHolder.mDiseaseRelatedSearchGrid.setAdapter(mRelatedAdapter);
            viewHolder.mDiseaseRelatedSearchGrid.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mDiseaseRelatedSearchGrid.setVisibility(View.GONE);
        }
    }

    private SearchDiseaseRelatedWordDataInterface getInterfaceData(Object originData) {
        SearchDiseaseRelatedWordDataInterface data = null;
        // Template wrappers are checked first and their payload is cast to the data interface. Any
        // other object yields null.
        if (originData instanceof GetTemplateDataInterface) {
            data = (SearchDiseaseRelatedWordDataInterface) ((GetTemplateDataInterface) originData).getTemplateData();
        } else if (originData instanceof SearchDiseaseRelatedWordDataInterface) {
            data = (SearchDiseaseRelatedWordDataInterface) originData;
        }
        return data;
    }

    private class ViewHolder {

        // 相关搜索
        public RelativeLayout mDiseaseRelatedSearch;
        public CenterTitleWithIconView mDiseaseRelatedSearchTitle;
        public JKGridView mDiseaseRelatedSearchGrid;

        public ViewHolder(View rootView) {

            // 相关搜索
            mDiseaseRelatedSearch = (RelativeLayout) rootView.findViewById(R.id.alijk_disease_related_search);
            mDiseaseRelatedSearchTitle = (CenterTitleWithIconView) rootView.findViewById(R.id.alijk_disease_related_search_title);
            mDiseaseRelatedSearchGrid = (JKGridView) rootView.findViewById(R.id.alijk_disease_related_search_grid);
        }
    }

    /**
     * Contract a bound item must meet, either directly or as the payload of a template wrapper.
     */
    public interface SearchDiseaseRelatedWordDataInterface {
        List<String> getRelatedSearchesWords(); // 相关搜索词
    }
}
