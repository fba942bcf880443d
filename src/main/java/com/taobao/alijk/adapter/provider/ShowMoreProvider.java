/*
 * Inflates the show-more row once, sets its text from getRightText and routes a tap anywhere on
 * the row to the data's onLayoutClicked, which decides what to expand.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * "展示更多"行：点击展开被折叠的内容
 */
public class ShowMoreProvider implements IViewProvider {

    public interface ShowMoreDataInterface {
        void onLayoutClicked(Context context);

        String getRightText();
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_show_more_item, null, false);
        }
        final ShowMoreDataInterface showMoreData = (ShowMoreDataInterface) data;
        ((TextView) convertView.findViewById(R.id.show_more_text)).setText(showMoreData.getRightText());
        // Replaced on each bind so a recycled row calls the current item's callback.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreData.onLayoutClicked(context);
            }
        });
        return convertView;
    }
}
