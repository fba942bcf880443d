/*
 * Draws a thin horizontal line inside a white row, from a LineDividerData bean. The row height and
 * the line's side margins are given in dp and converted on every bind. The line is one pixel high
 * and centered vertically.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.taobao.alijk.template.helper.DividerInterface;
import com.taobao.alijk.utils.Utils;

/**
 * 列表中的细分割线：左右缩进 margin(dp)，所在行高 height(dp)，线居中
 */
public class LineDividerProvider implements IViewProvider {

    public static class LineDividerData implements IItemBean, DividerInterface {
        public int margin;
        public int height;

        public LineDividerData(int margin, int height) {
            this.margin = margin;
            this.height = height;
        }

        @Override
        public Class<? extends IViewProvider> getViewProviderClass() {
            return LineDividerProvider.class;
        }
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        // A recycled view here was built by this provider, so it is a FrameLayout whose only child
        // is the line.
        FrameLayout layout = (FrameLayout) convertView;
        if (layout == null) {
            // Built once: the container plus a single line child, which getChildAt(0) later relies
            // on.
            layout = new FrameLayout(context);
            layout.setBackgroundColor(0xffffffff);
            View line = new View(context);
            line.setBackgroundColor(0xffe5e5e5);
            layout.addView(line);
        }
        LineDividerData dividerData = (LineDividerData) data;
        int height = Utils.dip2px(context, dividerData.height);
        int margin = Utils.dip2px(context, dividerData.margin);
        // Math.max keeps the row at least 1 pixel tall; a height of 0 dp becomes 1 px so the line
        // still shows.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(height, 1)));
        // The line fills the width less the margins, is 1 pixel high, and sits at the vertical
        // center of the row.
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1,
                Gravity.CENTER_VERTICAL);
        lineParams.leftMargin = margin;
        lineParams.rightMargin = margin;
        // Child 0 is the line added when the layout was built.
        layout.getChildAt(0).setLayoutParams(lineParams);
        return layout;
    }
}
