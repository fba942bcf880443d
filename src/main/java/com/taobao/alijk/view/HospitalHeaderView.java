/*
 * Header for a hospital detail page: three stacked text rows built in the constructor and filled
 * by bindData from a HospitalInfo. The level row joins level and type and hides when both are
 * empty. The key-departments row hides when its source is empty.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.utils.Utils;

/**
 * 医院详情页头部：医院名称，等级与类型，重点科室。
 */
public class HospitalHeaderView extends LinearLayout {
    private TextView mName;
    private TextView mLevel;
    private TextView mKeyDeparts;

    public HospitalHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // 15dp padding on all four sides.
        setPadding(Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 15));
        mName = addText(18, 0xFF333333);
        mName.setTypeface(null, Typeface.BOLD);
        mLevel = addText(13, 0xFF00B4A4);
        mKeyDeparts = addText(13, 0xFF999999);
    }

    /**
     * Creates a row with the given dip size and color and 6dp bottom padding, appended in call
     * order. The constructor's call order therefore fixes the vertical order: name, level, key
     * departments.
     */
    private TextView addText(int sizeDp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        text.setTextColor(color);
        text.setPadding(0, 0, 0, (int) (6 * getResources().getDisplayMetrics().density));
        addView(text);
        return text;
    }

    public void bindData(HospitalInfo info) {
        mName.setText(info.name);
        StringBuilder level = new StringBuilder();
        if (!TextUtils.isEmpty(info.level)) {
            level.append(info.level);
        }
        if (!TextUtils.isEmpty(info.type)) {
            // The separator is added only when level already holds text. Level A and type B give
            // "A · B", while type B alone gives "B".
            level.append(level.length() > 0 ? " · " : "").append(info.type);
        }
        mLevel.setText(level);
        mLevel.setVisibility(level.length() > 0 ? View.VISIBLE : View.GONE);
        // The text is set before the empty check, so the prefixed string is assigned even when the
        // row is then hidden.
        mKeyDeparts.setText("重点科室：" + info.displayKeyDeparts);
        mKeyDeparts.setVisibility(TextUtils.isEmpty(info.displayKeyDeparts) ? View.GONE : View.VISIBLE);
    }

    /** 页面销毁时调用: 没有要释放的 */
    public void destroy() {
    }
}
