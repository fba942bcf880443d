/*
 * Runs a search result screen whose top search bar shows the keyword from the launching intent and
 * fades in its background as the result list scrolls. List scroll callbacks set the bar's
 * background alpha, and pull-to-refresh offsets are passed on to the bar. Tapping the bar reopens
 * the main search page with the current type and keyword. getScroll caches the height of each item
 * that has been first visible, so the scrolled distance is rebuilt from heights seen earlier.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.NewSearchBarView;
import com.taobao.diandian.util.TaoLog;

import de.greenrobot.event.EventBus;

public class SearchResultContainerActivity extends DdtBaseActivity implements
        AbsListView.OnScrollListener, PullToRefreshBase.OnPullScrollListener,
        NewSearchBarView.NewSearchBarListener {
    private String mSearchType;
    private String mSearchKey;

    private NewSearchBarView mSearchBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alijk_search_result_container_activity);
        mSearchBarView = (NewSearchBarView) findViewById(R.id.search_bar_view);
        mSearchBarView.setType(1);
        mSearchBarView.setListener(this);
        // If the intent or its extras are missing, the type and keyword stay null and the bar is
        // given a null value.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mSearchType = getIntent().getExtras().getString("searchType");
            mSearchKey = getIntent().getExtras().getString("keyword");
        }
        updateSearchText();
    }

    private void updateSearchText() {
        mSearchBarView.setValue(mSearchKey);
    }

    @Override
    protected void onDestroy() {
        // Checking isRegistered first means unregister is only called for an object EventBus
        // actually holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the user starts dragging the list, focus is cleared from whatever view holds it,
        // such as the search bar's input.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View currentFocus = getActivity().getCurrentFocus();
            TaoLog.Logd("info", "currentFocus:" + currentFocus);
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mSearchBarView != null) {
            int y = getScroll(view, firstVisibleItem);
            // Alpha grows linearly over the first 300 pixels and is then capped. For example, y =
            // 150 gives factor 0.5 and alpha 127, and y = 450 gives factor 1.0 and alpha 255.
            float factor = 1.0f * y / 300.0f;
            factor = Math.min(1.0f, factor);
            int alpha = (int) (0xFF * factor);
            mSearchBarView.getBackground().setAlpha(alpha);
        }
    }

    // 存储list中每条item的高度
    private SparseIntArray listViewItemHeights = new SparseIntArray();

    /**
     * Estimates the scroll offset by adding the cached heights of all items above the first
     * visible one and subtracting the first child's top. With items 0 and 1 cached at 100 each,
     * first visible 2 and top -40, it returns 200 + 40 = 240. An item never seen as first visible
     * counts as 0, because SparseIntArray.get returns 0 for a missing key.
     */
    private int getScroll(AbsListView listView, int firstVisiblePosition) {
        //得到第一个可见的view即是屏幕中显示的第一个view
        View firstView = listView.getChildAt(0);
        // An empty list has no child, so the offset is 0.
        if (firstView == null) {
            return 0;
        }
        //顶部位置
        int top = firstView.getTop();
        //item的高度
        int itemHeight = firstView.getHeight();
        //保存第一个可见的item的高度
        listViewItemHeights.put(firstVisiblePosition, itemHeight);
        //初始化一个变量存储移动的距离
        int itemScrollY = 0;
        //计算
        for (int i = 0; i < firstVisiblePosition; ++i) {
            itemScrollY += listViewItemHeights.get(i);
        }
        return itemScrollY - top;
    }

    @Override
    public void onPullScroll(int value) {
        if (mSearchBarView != null) {
            // The pull offset is handed to the bar unchanged.
            mSearchBarView.onScrollViewHeaderScroll(value);
        }
    }

    public void setSearchText(String keyword) {
        this.mSearchKey = keyword;
        updateSearchText();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onSearchBarClick() {
        // A null or empty key or type becomes "" so that the URL never contains the text "null".
        // Only the keyword is URI-encoded.
        if(TextUtils.isEmpty(mSearchKey)){
            mSearchKey = "";
        }
        if(TextUtils.isEmpty(mSearchType)){
            mSearchType = "";
        }
        String schema = "alijk://page.alijk/searchMain?searchType="+mSearchType+"&keyword="+Uri.encode(mSearchKey);
        Util.openAlijk(this, schema, false, new Bundle());
    }
}
