// Stand-in for the maker's TMPullToRefreshListView (com.handmark.pulltorefresh.library), written for this
// project: the pull-to-refresh container around a TMListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.tmall.wireless.ui.widget.TMListView;

public class TMPullToRefreshListView extends PullToRefreshBase<TMListView> {

    public TMPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TMListView createRefreshableView(Context context) {
        return new TMListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        TMListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void addHeaderView(View v) {
        getRefreshableView().addHeaderView(v);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
