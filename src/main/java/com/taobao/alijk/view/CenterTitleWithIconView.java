package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 居中标题，两侧各一条短线。
 */
public class CenterTitleWithIconView extends LinearLayout {
    private TextView mTitle;

    public CenterTitleWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int dp = (int) getResources().getDisplayMetrics().density;
        setPadding(0, 15 * dp, 0, 15 * dp);
        addLine(context, dp);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTypeface(null, Typeface.BOLD);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = 10 * dp;
        addView(mTitle, lp);
        addLine(context, dp);
    }

    private void addLine(Context context, int dp) {
        View line = new View(context);
        line.setBackgroundColor(0xFF00B4A4);
        addView(line, new LayoutParams(20 * dp, 2 * dp));
    }

    public void setTitleText(String title, int sizeDp) {
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }
}
