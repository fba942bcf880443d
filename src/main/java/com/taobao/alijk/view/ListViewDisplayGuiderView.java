/*
 * Floating control stack placed in the bottom-right of its parent: a catalogue button, a
 * shown/total counter and a back-to-top button. The controls are inflated from a layout and looked
 * up by id in the constructor. Callers attach click listeners, set each control's visibility
 * independently and update the counter text.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 列表右下角的浮层按钮：目录、已看/总数、回到顶部。铺满父布局，空白处不拦截点击。
 */
public class ListViewDisplayGuiderView extends LinearLayout {
    private TextView mCatalogueTv;
    private TextView mCountTv;
    private TextView mBackToTopTv;

    public ListViewDisplayGuiderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Gravity pushes the inflated children into the bottom-right corner, and 16dp padding
        // keeps them off the edges.
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.alijk_list_view_display_guider, this);
        mCatalogueTv = (TextView) findViewById(R.id.guider_catalogue);
        mCountTv = (TextView) findViewById(R.id.guider_count);
        mBackToTopTv = (TextView) findViewById(R.id.guider_back_to_top);
    }

    public void setCatalogueClickListener(OnClickListener listener) {
        mCatalogueTv.setOnClickListener(listener);
    }

    public void setBackToTopClickListener(OnClickListener listener) {
        mBackToTopTv.setOnClickListener(listener);
    }

    public void setViewVisible(int catalogueVisibility, int countVisibility, int backToTopVisibility) {
        mCatalogueTv.setVisibility(catalogueVisibility);
        mCountTv.setVisibility(countVisibility);
        mBackToTopTv.setVisibility(backToTopVisibility);
    }

    public void setShownTotalCount(String shown, String total) {
        // The strings are joined as given, so "12" and "40" show "12/40". No numeric check is
        // made.
        mCountTv.setText(shown + "/" + total);
    }
}
