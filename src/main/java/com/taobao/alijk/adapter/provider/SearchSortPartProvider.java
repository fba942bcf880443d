/*
 * Binds the three-tab sort bar shown above medicine search results. getItemView reuses a recycled
 * view's ViewHolder when one is present. It then passes each tab to updateSortView with its label,
 * a flag for whether SearchSortPartData.orderBy matches that tab's constant, and the shared sort
 * value, so only the matching tab is highlighted and shows its arrow pair.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.model.SearchSortPartData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.RoundRectView;

public class SearchSortPartProvider implements IViewProvider {

    /**
     * Values of SearchSortPartData.sort, which choose the highlighted arrow of the selected tab.
     */
    private static final int SORT_ASC = 1;
    private static final int SORT_DESC = 2;
    /**
     * Values of SearchSortPartData.orderBy, one per tab. An orderBy that matches none of them
     * leaves every tab unselected.
     */
    private static final int ORDER_BY_INTEGRATE = 1;
    private static final int ORDER_BY_SELL = 2;
    private static final int ORDER_BY_PRICE = 3;

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object obj, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_search_b2c_medicine_sort, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchSortPartData searchData = (SearchSortPartData) obj;
        // For example, orderBy 3 with sort 2 highlights the price tab and lights its descending
        // arrow, leaving the ascending arrow gray. The sales and integrated tabs get gray text and
        // hidden arrows.
        updateSortView(holder.mSortSellView, "销量优先", searchData.orderBy == ORDER_BY_SELL,
                searchData.sort);
        updateSortView(holder.mSortPriceView, "价格", searchData.orderBy == ORDER_BY_PRICE,
                searchData.sort);
        updateSortView(holder.mSortIntegrateView, "综合排序", searchData.orderBy == ORDER_BY_INTEGRATE,
                searchData.sort);
        return convertView;
    }

    /**
     * A null tab does nothing, and a missing label is skipped. A missing arrow container stops the
     * method once the label is styled. Arrow colors are set only for the selected tab, because
     * unselected arrows are hidden. A sortType other than 1 or 2 leaves both arrows gray.
     */
    private void updateSortView(View tab, String text, boolean selected, int sortType) {
        if (tab != null) {
            TextView textView = (TextView) tab
                    .findViewById(R.id.alijk_sort_name);
            if (textView != null) {
                textView.setText(text);

                if (selected)
                    textView.setTextColor(0xff00b4a4);
                else
                    textView.setTextColor(0xff666666);
            }

            View arrow = tab.findViewById(R.id.alijk_sort_arrow);
            if (arrow == null)
                return;

            if (selected) {
                arrow.setVisibility(View.VISIBLE);
                RoundRectView ascArrow = (RoundRectView) tab.findViewById(R.id.alijk_asc_arrow);
                if (ascArrow != null) {
                    ascArrow.setInnerColor(sortType == SORT_ASC ? 0xff00b4a4 : 0xffaaaaaa);
                }
                RoundRectView descArrow = (RoundRectView) tab.findViewById(R.id.alijk_desc_arrow);
                if (descArrow != null) {
                    descArrow.setInnerColor(sortType == SORT_DESC ? 0xff00b4a4 : 0xffaaaaaa);
                }
            } else
                arrow.setVisibility(View.GONE);
        }
    }

    private class ViewHolder {
        View mSortIntegrateView;
        View mSortSellView;
        View mSortPriceView;

        ViewHolder(View convertView) {
            mSortIntegrateView = convertView.findViewById(R.id.alijk_sort_integrate);
            mSortIntegrateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mSortSellView = convertView.findViewById(R.id.alijk_sort_sell);
            mSortSellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mSortPriceView = convertView.findViewById(R.id.alijk_sort_price);
            mSortPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
