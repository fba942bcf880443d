/*
 * Builds the title row in code: a horizontal layout with 15dp side and 12dp vertical padding holds
 * a 3 by 16 dp colored bar and a 16dp text view; the setters change only the text view.
 */
package com.taobao.alijk.template.view;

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
 * 卡片标题：左侧绿色竖线 + 标题文字。
 */
public class CardTitleView extends LinearLayout {
    private TextView mTitle;

    public CardTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding order is left, top, right, bottom, each converted from dp to pixels by
        // Utils.dip2px.
        setPadding(Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 12));
        View line = new View(context);
        line.setBackgroundColor(0xFF00B4A4);
        LayoutParams lp = new LayoutParams(Utils.dip2px(getContext(), 3), Utils.dip2px(getContext(), 16));
        lp.rightMargin = Utils.dip2px(getContext(), 8);
        addView(line, lp);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The size is in dp, matching the 16dp default set in the constructor.
     */
    public void setTitleSizeDP(int size) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitleBold(boolean bold) {
        // A null typeface keeps the default family and changes only the style.
        mTitle.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
