/*
 * ExpandableListView measured against a huge AT_MOST height, so its group and child rows are laid
 * out at full content height inside a scrolling parent.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView里的ExpandableListView：高度撑开，显示全部行。
 */
public class SearchExpandableListView extends ExpandableListView {

    public SearchExpandableListView(Context context) {
        this(context, null);
    }

    public SearchExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE shifted right by 2 fits the 30-bit MeasureSpec size field, and AT_MOST lets
        // the list report its content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
