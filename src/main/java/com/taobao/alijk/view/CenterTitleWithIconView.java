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
        float dp = getResources().getDisplayMetrics().density;
        setPadding(0, (int) (15 * dp + 0.5f), 0, (int) (15 * dp + 0.5f));
        addLine(context, dp);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTypeface(null, Typeface.BOLD);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = (int) (10 * dp + 0.5f);
        addView(mTitle, lp);
        addLine(context, dp);
    }

    private void addLine(Context context, float dp) {
        View line = new View(context);
        line.setBackgroundColor(0xFF00B4A4);
        addView(line, new LayoutParams((int) (20 * dp + 0.5f), (int) (2 * dp + 0.5f)));
    }

    public void setTitleText(String title, int sizeDp) {
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }
}
