/*
 * Shows a section title from SearchTitlePartData, and a tap posts a SearchChangeTabEvent carrying
 * that title's tab on EventBus's default bus. Tab switching is left to whatever subscriber handles
 * the event, so the provider holds no reference to the tabs.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.event.SearchChangeTabEvent;
import com.taobao.alijk.model.SearchTitlePartData;
import com.taobao.alijk.search.R;

import de.greenrobot.event.EventBus;

/**
 * 综合页各部分的标题（在线商城、热门医生、热门问答），点击切到对应的tab
 */
public class SearchTitlePartProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_search_title_part_item, null, false);
        }
        final SearchTitlePartData titleData = (SearchTitlePartData) data;
        ((TextView) convertView.findViewById(R.id.alijk_search_title_part_name)).setText(titleData.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab value comes from the data bound to this row at the last bind, since the
                // listener is replaced each time.
                EventBus.getDefault().post(new SearchChangeTabEvent(titleData.tab));
            }
        });
        return convertView;
    }
}
