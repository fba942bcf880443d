/*
 * Draws a blank spacer row whose height and color come from a DividerData bean. The row is a plain
 * View built in code, sized again on every bind.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.taobao.alijk.template.helper.DividerInterface;
import com.taobao.alijk.utils.Utils;

/**
 * 列表中的间隔：给定高度(dp)和颜色的空白行
 */
public class DividerProvider implements IViewProvider {

    /**
     * height is in dp and is converted at bind time; color is an ARGB int handed to
     * setBackgroundColor.
     */
    public static class DividerData implements IItemBean, DividerInterface {
        public int height;
        public int color;

        public DividerData(int height, int color) {
            this.height = height;
            this.color = color;
        }

        @Override
        public Class<? extends IViewProvider> getViewProviderClass() {
            return DividerProvider.class;
        }
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = new View(context);
        }
        DividerData dividerData = (DividerData) data;
        // Converted with Utils.dip2px so the spacer scales with screen density.
        int height = Utils.dip2px(context, dividerData.height);
        // AbsListView.LayoutParams, because the view is a list row itself. They are set on every
        // bind since a recycled spacer may have had another height.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        convertView.setBackgroundColor(dividerData.color);
        return convertView;
    }
}
