/*
 * Centered horizontal row made of a short accent line, a bold title and another short accent line.
 * After construction, only the title's text and size change, through setTitleText.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.utils.Utils;

/**
 * 居中标题，两侧各一条短线。
 */
public class CenterTitleWithIconView extends LinearLayout {
    private TextView mTitle;

    public CenterTitleWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // There is 15dp of padding above and below. Children are added in order, so the title sits
        // between the two lines.
        setPadding(0, Utils.dip2px(getContext(), 15), 0, Utils.dip2px(getContext(), 15));
        addLine(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTypeface(null, Typeface.BOLD);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 10dp margin on each side of the title separates it from the lines.
        lp.leftMargin = lp.rightMargin = Utils.dip2px(getContext(), 10);
        addView(mTitle, lp);
        addLine(context);
    }

    private void addLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xFF00B4A4);
        // Each line is a fixed 20dp by 2dp colored View.
        addView(line, new LayoutParams(Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 2)));
    }

    public void setTitleText(String title, int sizeDp) {
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }
}
