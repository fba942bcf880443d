/*
 * Pill-shaped TextView for one search term: single line, 13sp text, 14dp rounded corners with a
 * 1dp light stroke, and a 10dp right margin for a horizontal LinearLayout. Clicking it reports the
 * term to the callback.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一个可点击的搜索词（热词）。
 */
public class SearchStringView extends TextView {

    public interface StringViewCallBack {
        void onStringClick(String text);
    }

    private StringViewCallBack mCallBack;

    public SearchStringView(Context context, final String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#333333"));
        // Sets 12dp horizontal and 6dp vertical padding. The pixel values are truncated by the int
        // cast: 12dp at density 1.5 is 18px, and 6dp at density 1.75 is 10.5, which becomes 10.
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(14 * density);
        background.setStroke((int) density, Color.parseColor("#dddddd"));
        setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right margin spaces consecutive terms when several are laid out in a row.
        params.rightMargin = (int) (10 * density);
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // Reports the constructor's text, not the view's current text, so a later
                    // setText does not change what is sent. With no callback set, the click is
                    // ignored.
                    mCallBack.onStringClick(text);
                }
            }
        });
    }

    public void setCallBack(StringViewCallBack callBack) {
        mCallBack = callBack;
    }
}
