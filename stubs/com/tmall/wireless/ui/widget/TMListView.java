// Stand-in for Tmall's TMListView (com.tmall.wireless.ui.widget), written for this project: a ListView that
// asks its loadMoreListener for the next page when the end of the list comes into view while more is announced.
package com.tmall.wireless.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class TMListView extends ListView {
    private static final int PRE_LOAD_ROWS = 3;

    public interface loadMoreListener {
        void onLoadMore();
    }

    private loadMoreListener mLoadMoreListener;
    private OnScrollListener mUserScrollListener;
    private LinearLayout mFooter;
    private TextView mFooterText;
    private boolean mHasMore;
    private boolean mLoading;
    private boolean mFailed;
    private boolean mPreLoad = true;

    public TMListView(Context context) {
        super(context);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - (mPreLoad ? PRE_LOAD_ROWS : 0)) {
                    loadMore();
                }
            }
        });
    }

    // the list keeps its own scroll listener for loading more; the caller's one is called first
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }

    public void enableAutoLoadMore(Context context, loadMoreListener listener) {
        mLoadMoreListener = listener;
        if (mFooter == null) {
            mFooter = new LinearLayout(context);
            mFooter.setGravity(Gravity.CENTER);
            mFooterText = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            mFooterText.setPadding(padding, padding, padding, padding);
            mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mFooterText.setTextColor(Color.parseColor("#999999"));
            mFooterText.setVisibility(View.GONE);
            mFooterText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 加载失败后点击重试
                    if (mFailed) {
                        mFailed = false;
                        loadMore();
                    }
                }
            });
            mFooter.addView(mFooterText);
        }
        removeFooterView(mFooter);
        addFooterView(mFooter, null, false);
    }

    public void disableAutoLoadMore() {
        mLoadMoreListener = null;
        if (mFooter != null) {
            removeFooterView(mFooter);
        }
    }

    public void disablePreLoadOnScroll(boolean disable) {
        mPreLoad = !disable;
    }

    public void loadMoreOnSuccessWithMore() {
        mLoading = false;
        mFailed = false;
        mHasMore = true;
        showFooter("加载中...");
    }

    public void loadMoreOnFinish() {
        loadMoreOnFinish(false);
    }

    // showEnd: 列表底部显示"没有更多了"
    public void loadMoreOnFinish(boolean showEnd) {
        mLoading = false;
        mFailed = false;
        mHasMore = false;
        showFooter(showEnd ? "没有更多了" : null);
    }

    public void loadMoreOnFail() {
        mLoading = false;
        mFailed = true;
        showFooter("加载失败，点击重试");
    }

    private void loadMore() {
        if (mLoadMoreListener == null || !mHasMore || mLoading || mFailed) {
            return;
        }
        mLoading = true;
        showFooter("加载中...");
        mLoadMoreListener.onLoadMore();
    }

    private void showFooter(String text) {
        if (mFooterText == null) {
            return;
        }
        mFooterText.setText(text);
        mFooterText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
