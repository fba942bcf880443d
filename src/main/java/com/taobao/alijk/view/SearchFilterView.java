/*
 * Filter bar for search results. It inflates its controls, forwards their clicks and option
 * choices to one FilterOnlineDoctorListener, and chooses which controls show by filter type. The
 * constructor calls setFilterType(0), so the doctor layout with the online check box is the
 * starting state. Type 1 shows the option selector and area entry instead, and the search entry
 * stays visible in both modes.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.search.R;

import java.util.List;

/**
 * 搜索结果的筛选栏。
 * 医生列表（默认）：只看在线医生 + 搜索医生；医院列表（setFilterType(1)）：类型选择 + 地区 + 搜索医院。
 */
public class SearchFilterView extends LinearLayout implements View.OnClickListener {

    public interface FilterOnlineDoctorListener {
        void onFilterChanged(boolean isOnline);

        void onFilterSelectView(String key);

        void onAreaSelectionClicked();

        void onSearchViewClicked();
    }

    private SelectView mSelectView;
    private TextView mAreaTv;
    private CheckBox mOnlineCb;
    private TextView mSearchTv;
    private FilterOnlineDoctorListener mListener;

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()));
        // White is used only when XML gave no background.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LayoutInflater.from(context).inflate(R.layout.alijk_search_filter_view, this);
        mSelectView = (SelectView) findViewById(R.id.filter_select);
        mAreaTv = (TextView) findViewById(R.id.filter_area);
        mOnlineCb = (CheckBox) findViewById(R.id.filter_online);
        mSearchTv = (TextView) findViewById(R.id.filter_search);
        mAreaTv.setOnClickListener(this);
        mOnlineCb.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        // Option choices from SelectView are reported by the option's key, not its display name.
        mSelectView.setOnOptionSelectedListener(new SelectView.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(SelectView.Option option) {
                if (mListener != null) {
                    mListener.onFilterSelectView(option.key);
                }
            }
        });
        // Starts in the doctor layout.
        setFilterType(0);
    }

    @Override
    public void onClick(View v) {
        // With no listener, a click still toggles the check box on screen, but nothing is
        // reported.
        if (mListener == null) {
            return;
        }
        if (v == mAreaTv) {
            mListener.onAreaSelectionClicked();
        } else if (v == mOnlineCb) {
            // isChecked already holds the new state, because CheckBox toggles before its click
            // listener runs.
            mListener.onFilterChanged(mOnlineCb.isChecked());
        } else if (v == mSearchTv) {
            mListener.onSearchViewClicked();
        }
    }

    public void setFilterOnlineDoctorListener(FilterOnlineDoctorListener listener) {
        mListener = listener;
    }

    // 1：医院筛选（类型、地区）；其他：医生筛选（只看在线）
    public void setFilterType(int type) {
        // Any type other than 1 gives the doctor layout.
        boolean hospital = type == 1;
        mSelectView.setVisibility(hospital ? View.VISIBLE : View.GONE);
        mAreaTv.setVisibility(hospital ? View.VISIBLE : View.GONE);
        mOnlineCb.setVisibility(hospital ? View.GONE : View.VISIBLE);
    }

    public void setOptionList(List<SelectView.Option> options, String title) {
        // The selector clears its chosen index and shows the title until the user picks again.
        mSelectView.setOptions(options, title);
    }

    public void setAreaEntryText(String text) {
        mAreaTv.setText(text);
    }

    public void setSearchHint(String hint) {
        mSearchTv.setHint(hint);
    }

    public void setSearchText(String text) {
        mSearchTv.setText(text);
    }

    // 只改显示，不回调
    public void setFilterCheck(boolean isOnline) {
        mOnlineCb.setChecked(isOnline);
    }
}
