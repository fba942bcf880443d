/*
 * Draws a centered "see more" row from a bean implementing CenterTextMoreIconInterface, showing
 * its text. A tap anywhere on the row calls the bean's onLayoutClicked with the context.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 居中的"查看更多"行：文字加右箭头，点击整行
 */
public class CenterTextMoreIconProvider implements IViewProvider {

    public interface CenterTextMoreIconInterface {
        String getCenterText();

        void onLayoutClicked(Context context);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            // Inflated with no parent; the list supplies layout params when it adds the row.
            convertView = inflater.inflate(R.layout.alijk_center_text_more_icon_item, null, false);
        }
        // The row's bean must implement this interface or the cast throws ClassCastException.
        final CenterTextMoreIconInterface moreData = (CenterTextMoreIconInterface) data;
        ((TextView) convertView.findViewById(R.id.center_text)).setText(moreData.getCenterText());
        // Replaced on every bind so a recycled view calls the bean it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreData.onLayoutClicked(context);
            }
        });
        return convertView;
    }
}
