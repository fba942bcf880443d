/*
 * Turns a ViewPager's page titles into a row of equal-width tabs and keeps one of them
 * highlighted. setViewPager needs the pager's adapter to be set already: it listens for page
 * changes, rebuilds one TextView per page and highlights the current page. A click either moves
 * the pager or reports to the optional listener, and dispatchDraw then underlines the tab at
 * mSelectedTab.
 */
package com.taobao.alijk.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：标签取自适配器的页标题，选中页标绿并加下划线；点标签切页。
 */
public class TabPageIndicator extends LinearLayout {

    /**
     * onTabSelected fires before the pager moves to another page; onTabReselected fires when the
     * tab of the page already shown is clicked.
     */
    public interface OnTabReselectedListener {
        void onTabSelected(int tabNum);

        void onTabReselected(int tabNum);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#00b4a4");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private ViewPager mViewPager;
    private OnTabReselectedListener mListener;
    /**
     * Index of the highlighted tab, which dispatchDraw reads to find the child to underline.
     */
    private int mSelectedTab;
    private final Paint mLinePaint = new Paint();
    private final int mLineHeight;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLinePaint.setColor(COLOR_SELECTED);
        // 2dp converted to pixels and truncated by the cast, e.g. 6px at density 3.0.
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Keeps the highlight in step with swipes as well as tab clicks.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
            }
        });
        // Drops the tabs from any earlier call, since setSelectedTab treats child i as page i.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown page's tab only reports a reselect and leaves the pager where it
                    // is.
                    if (mViewPager.getCurrentItem() == index) {
                        if (mListener != null) {
                            mListener.onTabReselected(index);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onTabSelected(index);
                        }
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally, so three tabs get a third each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the starting page, for which no page-change event fires.
        setSelectedTab(viewPager.getCurrentItem());
    }

    private void setSelectedTab(int position) {
        mSelectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Null when no child has this index, e.g. before any tabs exist, so no line is drawn then.
        View tab = getChildAt(mSelectedTab);
        if (tab != null) {
            // Drawn after the children so it sits over them, across the tab's width in the bottom
            // mLineHeight pixels.
            canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
        }
    }
}
