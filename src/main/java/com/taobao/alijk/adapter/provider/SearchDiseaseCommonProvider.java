/*
 * Renders the header item of the disease picker: a fixed search prompt, plus a titled grid of
 * common disease words when the item has any. getItemView reuses a recycled row through the
 * ViewHolder in its tag and remembers the hosting picker activity in a field. Both the grid taps
 * and the prompt tap depend on that activity. The grid adapter is rebuilt from the item on every
 * bind.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.alijk.activity.SearchDiseasePickerActivity;
import com.taobao.alijk.adapter.SearchDiseaseGridAdapter;
import com.taobao.alijk.business.out.DiseaseGridItemData;
import com.taobao.alijk.business.out.SearchCommonDiseaseItemBean;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.view.CardTitleView;
import com.taobao.alijk.view.SearchDiseaseGridView;

public class SearchDiseaseCommonProvider implements IViewProvider {

    private Context mContext;
    private SearchDiseasePickerActivity mPickerActivity;

    public SearchDiseaseCommonProvider() {

    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        mContext = context;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_search_disease_common_item, null);
            viewHolder = new ViewHolder();
            viewHolder.searchTv = (TextView) convertView.findViewById(R.id.search_tv);
            viewHolder.commonTitleView = (CardTitleView) convertView.findViewById(R.id.common_title);
            viewHolder.searchSearchView = convertView.findViewById(R.id.search_top_search_view);
            viewHolder.gridView = (SearchDiseaseGridView) convertView.findViewById(R.id.grid_view_common_disease);
            viewHolder.searchTopView = convertView.findViewById(R.id.search_top_layout);
            viewHolder.searchTouYingView = convertView.findViewById(R.id.search_touying_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The picker activity from an earlier call is kept if the current context is not one; both
        // click handlers below do nothing while it is null.
        if (mContext != null && mContext instanceof SearchDiseasePickerActivity) {
            mPickerActivity = (SearchDiseasePickerActivity) mContext;
        }

        SearchCommonDiseaseItemBean diseaseItemBean = (SearchCommonDiseaseItemBean) data;
        // A null item leaves the row unchanged, with no click handlers attached by this call.
        if (diseaseItemBean != null) {
            viewHolder.searchTv.setText("请输入疾病名称");
            // A null or empty word list hides the shadow, title and grid together so no empty
            // section is left.
            if (diseaseItemBean.getCommonDiseaseWords() != null && diseaseItemBean.getCommonDiseaseWords().size() > 0) {
                viewHolder.searchTouYingView.setVisibility(View.VISIBLE);
                viewHolder.commonTitleView.setVisibility(View.VISIBLE);
                viewHolder.commonTitleView.setTitle("常见疾病");
                viewHolder.commonTitleView.setTitleSizeDP(18);
                viewHolder.commonTitleView.setTitleBold(true);
                viewHolder.gridView.setVisibility(View.VISIBLE);
                // A new adapter is built per bind so the grid always shows this item's words; the
                // tap listener reads items from this same adapter by position.
                final SearchDiseaseGridAdapter gridAdapter = new SearchDiseaseGridAdapter(mContext, diseaseItemBean.getCommonDiseaseWords());
                viewHolder.gridView.setAdapter(gridAdapter);
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DiseaseGridItemData gridItemData = gridAdapter.getItem(position);
                        // Taps on positions that have no data are ignored.
                        if (mPickerActivity != null && gridItemData != null) {
                            mPickerActivity.onDiseaseClick(gridItemData.word);
                        }

                    }
                });
            } else {
                viewHolder.searchTouYingView.setVisibility(View.GONE);
                viewHolder.commonTitleView.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.GONE);
            }
            // The prompt opens a fixed search target with the disease search type through
            // Util.openAlijk, but only when the context was a picker activity.
            viewHolder.searchTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPickerActivity != null) {
                        String url = "alijk://page.alijk/searchMain?searchType=disease";
                        Util.openAlijk(mContext, url, false);
                    }

                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        TextView searchTv;
        CardTitleView commonTitleView;
        SearchDiseaseGridView gridView;
        View searchTopView;
        View searchSearchView;
        View searchTouYingView;
    }

}
