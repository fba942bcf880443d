/*
 * Row of five equal-width tabs tagged 1 through 5 to match the TAB constants. The selected tab
 * gets accent-colored text and an underline drawn over the row. setTitleSelected, reached by taps
 * or by callers, clamps the id, stores it, recolors the tabs, redraws and notifies the listener.
 * Until the first selection, no tab is highlighted and no underline is drawn.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 疾病百科的分段标签：概要、诊断、治疗、就诊、护理。标签id即内容类型(contentType)。
 */
public class WikiTabTitleView extends LinearLayout implements View.OnClickListener {
    public static final int OUT_LINE_TAB = 1;
    public static final int DIAGNOSE_TAB = 2;
    public static final int REMEDY_TAB = 3;
    public static final int TREATMENT_TAB = 4;
    public static final int NURSING_TAB = 5;

    /**
     * The order must match the constants: the tab at index i gets tag i + 1, so index 0 is
     * OUT_LINE_TAB.
     */
    private static final String[] TITLES = {"概要", "诊断", "治疗", "就诊", "护理"};

    public interface OnTabSelectListener {
        void onTabSelect(int id);
    }

    private OnTabSelectListener mListener;
    /**
     * Stays -1 until the first selection, so no tab starts highlighted.
     */
    private int mSelectedId = -1;
    private final Paint mIndicatorPaint = new Paint();
    private int mIndicatorHeight;

    public WikiTabTitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (44 * density);
        mIndicatorHeight = (int) (2 * density);
        mIndicatorPaint.setColor(0xFF00B4A4);
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setTag(i + 1);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, height, 1));
        }
        updateTabs();
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** 选中标签并通知监听者；不是标签的id选中概要 */
    public void setTitleSelected(int id) {
        // Out-of-range ids, including 0 and -1, fall back to OUT_LINE_TAB.
        if (id < OUT_LINE_TAB || id > NURSING_TAB) {
            id = OUT_LINE_TAB;
        }
        // Selecting the current tab again returns early, so the listener fires only on a change.
        if (id == mSelectedId) {
            return;
        }
        mSelectedId = id;
        updateTabs();
        invalidate();
        if (mListener != null) {
            mListener.onTabSelect(id);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // The tag is the Integer set in the constructor; unboxing compares values rather than
            // references.
            boolean selected = (Integer) tab.getTag() == mSelectedId;
            tab.setTextColor(selected ? 0xFF00B4A4 : 0xFF333333);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The tab id minus one is the child index. With mSelectedId at -1 this asks for index -2,
        // and getChildAt returns null for out-of-range indexes, so nothing is drawn.
        View tab = getChildAt(mSelectedId - 1);
        if (tab != null) {
            // The underline spans the middle half of the tab: for a 200px tab it runs from left +
            // 50 to right - 50, mIndicatorHeight tall at the bottom edge.
            int inset = tab.getWidth() / 4;
            canvas.drawRect(tab.getLeft() + inset, getHeight() - mIndicatorHeight, tab.getRight() - inset, getHeight(), mIndicatorPaint);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps take the same path as programmatic selection, so the listener is notified for them
        // too.
        setTitleSelected((Integer) v.getTag());
    }
}
