/*
 * Renders the view-more row in search results. Tapping it opens the bean's openUrl through
 * Util.openAlijk with an empty Bundle.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.alijk.model.SearchViewMoreItemBean;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;

public class SearchViewMoreProvider implements IViewProvider {

    /**
     * Overwritten on every getItemView call and read only when a click happens, so a click uses
     * the context from the most recent bind.
     */
    private Context mContext;

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object obj, int position) {
        mContext = context;
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_search_view_more_item, null);
            // Only the clickable container is cached, so recycled rows skip its lookup.
            holder = new ViewHolder();
            holder.viewMoreLayout = convertView.findViewById(R.id.view_more_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchViewMoreItemBean searchItemBean = (SearchViewMoreItemBean) obj;
        // A null bean leaves the view's existing listener in place. With a non-null bean, the new
        // listener does nothing while openUrl is empty.
        if (searchItemBean != null) {
            holder.viewMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(searchItemBean.openUrl)) {
                        Util.openAlijk(mContext, searchItemBean.openUrl, false, new Bundle());
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        public View viewMoreLayout;
    }
}
