/*
 * Draws a group header with a title and an optional bottom line. DividerData is the matching item
 * bean: it holds the title and the line flag, and its getViewProviderClass returns this provider's
 * class.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 带竖线的分组标题，如“为您推荐更多服务”
 */
public class VerticalDividerTitleViewProvider implements IViewProvider {

    public static class DividerData implements IItemBean {
        public String title;
        /**
         * Defaults to true, so the one-argument constructor keeps the bottom line visible.
         */
        public boolean isShowBottom = true;

        public DividerData(String title) {
            this.title = title;
        }

        public DividerData(String title, boolean isShowBottom) {
            this.title = title;
            this.isShowBottom = isShowBottom;
        }

        @Override
        public Class<? extends IViewProvider> getViewProviderClass() {
            return VerticalDividerTitleViewProvider.class;
        }
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_vertical_divider_title_item, null, false);
        }
        DividerData dividerData = (DividerData) data;
        ((TextView) convertView.findViewById(R.id.alijk_divider_title)).setText(dividerData.title);
        // Visibility is set on every bind because a recycled view keeps the previous item's state.
        convertView.findViewById(R.id.alijk_divider_bottom_line)
                .setVisibility(dividerData.isShowBottom ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
