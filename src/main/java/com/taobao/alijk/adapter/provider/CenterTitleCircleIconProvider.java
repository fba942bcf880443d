/*
 * Draws a centered title block from a bean implementing CenterTitleCircleIconInterface: a big
 * title, a small title shown only when non-empty, and a dot whose visibility the bean chooses.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 居中的大标题、可选的小标题，下方一个圆点
 */
public class CenterTitleCircleIconProvider implements IViewProvider {

    public interface CenterTitleCircleIconInterface {
        String getBigTitleText();

        String getSmallTitleText();

        /**
         * Must return a View visibility constant (VISIBLE, INVISIBLE or GONE); it goes straight to
         * setVisibility.
         */
        int getBottomIconVisible();
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_center_title_circle_icon_item, null, false);
        }
        CenterTitleCircleIconInterface titleData = (CenterTitleCircleIconInterface) data;
        ((TextView) convertView.findViewById(R.id.center_big_title)).setText(titleData.getBigTitleText());
        TextView smallTitle = (TextView) convertView.findViewById(R.id.center_small_title);
        smallTitle.setText(titleData.getSmallTitleText());
        // A null or empty small title is hidden with GONE, so it takes no space.
        smallTitle.setVisibility(TextUtils.isEmpty(titleData.getSmallTitleText()) ? View.GONE : View.VISIBLE);
        // Set on every bind, so a recycled row does not keep the previous row's dot state.
        convertView.findViewById(R.id.center_circle_icon).setVisibility(titleData.getBottomIconVisible());
        return convertView;
    }
}
