/*
 * Draws a row with an icon, left text and right text, such as a section header with "more", from a
 * bean implementing IconTextTextViewInterface. A tap anywhere on the row calls the bean's
 * onLayoutClicked.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 左图标 + 左文字 + 右文字（如"医生推荐 ... 更多"），点击整行
 */
public class IconTextTextViewProvider implements IViewProvider {

    public interface IconTextTextViewInterface {
        int getIconDrawableId();

        String getLeftText();

        String getRightText();

        void onLayoutClicked(Context context);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_icon_text_text_item, null, false);
        }
        // The bean must implement IconTextTextViewInterface; getIconDrawableId must return a valid
        // drawable resource id.
        final IconTextTextViewInterface itemData = (IconTextTextViewInterface) data;
        ((ImageView) convertView.findViewById(R.id.icon_text_icon)).setImageResource(itemData.getIconDrawableId());
        ((TextView) convertView.findViewById(R.id.icon_text_left)).setText(itemData.getLeftText());
        ((TextView) convertView.findViewById(R.id.icon_text_right)).setText(itemData.getRightText());
        // The whole row is the click target, rebound each time so a recycled view calls its
        // current bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemData.onLayoutClicked(context);
            }
        });
        return convertView;
    }
}
