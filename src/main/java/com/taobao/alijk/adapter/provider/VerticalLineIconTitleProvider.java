/*
 * Renders one province row in the city picker's left column and reuses the recycled view when the
 * adapter passes one in. The single isSelected flag on the DiseaseCitiesItem drives three things
 * at once: the title text color, whether the line icon shows, and the row background color.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.business.out.DiseaseCitiesItem;
import com.taobao.alijk.search.R;

/**
 * 选城市页左侧的省份：选中的显示绿色竖线、白底
 */
public class VerticalLineIconTitleProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_vertical_line_icon_title_item, null, false);
        }
        DiseaseCitiesItem province = (DiseaseCitiesItem) data;
        TextView title = (TextView) convertView.findViewById(R.id.alijk_vertical_line_title);
        title.setText(province.label);
        title.setTextColor(province.isSelected ? 0xff00b4a4 : 0xff333333);
        convertView.findViewById(R.id.alijk_vertical_line_icon)
                .setVisibility(province.isSelected ? View.VISIBLE : View.INVISIBLE);
        convertView.setBackgroundColor(province.isSelected ? 0xffffffff : 0xfff4f4f4);
        return convertView;
    }
}
