/*
 * Runs the main search for the keyword in the launch extras, using the passed delivery address or
 * else the current location. `onSuccess` then picks a result fragment from the response's type and
 * resultType and places it in the container. The activity also listens to the fragments' lists:
 * scrolling fades in the search bar background, a touch scroll clears focus, and each scroll state
 * is posted on `EventBus`. Tapping the search bar reopens the main search page with the current
 * keyword, type, and the page name recorded when the fragment was chosen.
 */
package com.taobao.alijk.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.in.SearchInData;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.event.ScrollStateEvent;
import com.taobao.alijk.fragment.DiseaseSpecificWordFragment;
import com.taobao.alijk.fragment.DiseaseWordFragment;
import com.taobao.alijk.fragment.SearchDiseaseMajorResultFragment;
import com.taobao.alijk.fragment.SearchDrugResultFragment;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.model.DeliveryAddress;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.utils.MessageUtils;
import com.taobao.alijk.view.NewSearchBarView;
import com.taobao.diandian.util.TaoLog;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import de.greenrobot.event.EventBus;

import mtopsdk.mtop.domain.MtopResponse;

public class SearchMainResultActivity extends DdtBaseActivity implements IRemoteBusinessRequestListener, AbsListView.OnScrollListener, NewSearchBarView.NewSearchBarListener, PullToRefreshBase.OnPullEventListener, PullToRefreshBase.OnPullScrollListener {

    public static final String EXTRA_IN_DATA = "EXTRA_IN_DATA";
    public static final String EXTRA_OUT_DATA = "EXTRA_OUT_DATA";
    /**
     * Sent as the request's websize.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Holds the result fragment and also serves as the container for the loading and error views.
     */
    public FrameLayout mFrameLayout;

    private SearchBusiness mSearchBusiness;
    private NewSearchBarView mSearchBarView;

    private String mSearchKey;
    private String mSearchType;
    private String mFromPage;

    private DeliveryAddress mAddress;
    private SearchInData mSearchInData;
    /**
     * Item heights keyed by adapter position. Each height is recorded when that item is the first
     * visible child, and `getScroll` sums them.
     */
    private SparseIntArray listViewItemHeights = new SparseIntArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alijk_search_main_result_activity);
        mFrameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        setExcptionalViewContainer(mFrameLayout);
        mSearchBarView = (NewSearchBarView) findViewById(R.id.search_bar_view);
        mSearchBusiness = new SearchBusiness();
        mSearchBusiness.setRemoteBusinessRequestListener(this);
        // Fields are read only when extras exist. Without them the key stays empty and the
        // activity finishes, so later code can assume extras are present.
        if (null != getIntent() && null != getIntent().getExtras()) {
            mSearchType = getIntent().getExtras().getString("searchType");
            mSearchKey = getIntent().getExtras().getString("keyword");
            mAddress = (DeliveryAddress) getIntent().getExtras().getParcelable("KEY_PARCEL_ADDRESS");
        }
        // An empty keyword closes the page with a toast, and no request is made.
        if (TextUtils.isEmpty(mSearchKey)) {
            finish();
            MessageUtils.showToast("请输入搜索词");
        } else {
            mSearchBarView.setType(1);
            mSearchBarView.setValue(mSearchKey);
            mSearchBarView.setListener(this);
            requestData();
        }
    }

    protected void requestData() {
        showLoading();
        // A new input object is built for each request and kept so it can be passed on to the
        // fragment as `EXTRA_IN_DATA`.
        mSearchInData = new SearchInData();
        if (!TextUtils.isEmpty(mSearchKey)){
            mSearchInData.key = mSearchKey;
        }
        // A passed delivery address takes priority over the current location. If neither exists,
        // the coordinates and address keep their defaults.
        if ( null !=mAddress){
            mSearchInData.longitude = mAddress.getLongitude();
            mSearchInData.latitude = mAddress.getLatitude();
            mSearchInData.deliveryAddress = mAddress.getAddress();
        }else{
            DdtLocation location = LocationManager.getInstance().getLocation();
            if ( null != location){
                mSearchInData.longitude = location.getLongitude();
                mSearchInData.latitude = location.getLatitude();
                mSearchInData.deliveryAddress = location.getAddress();
            }
        }
        mSearchInData.websize = PAGE_SIZE;
        // Only the "disease" search type sets the type field; any other value leaves it unset.
        if ("disease".equals(mSearchType)) {
            mSearchInData.type = SearchUtils.SEARCH_TYPE_DISEASE_INT;
        }
        mSearchBusiness.getSearchAllResultV2(mSearchInData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearchBusiness != null) {
            mSearchBusiness.destroy();
            mSearchBusiness = null;
        }
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requestType, MtopResponse mtopResponse) {
        dismissLoading();
        if (ErrorNetCheck(mtopResponse)) {
            showNetErrorView();
        } else if (!handleSidError(remoteBusiness, mtopResponse)) {
            showError(mtopResponse.getRetMsg());
        }
    }

    public void onRefreshBtnClicked(View view) {
        requestData();
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int requestType, Object result) {
        dismissLoading();
        hideAllExceptionView();
        if (result == null) {
            // A null result hides the loading and exception views but shows nothing else.
            return;
        }
        switch (requestType) {
            // main search result
            case SearchBusiness.TYPE_SEARCH_ALL_RESULT:
                MainSearchOutData outData = (MainSearchOutData) result;
                BaseFragment resultFragment = null;
                // Types 0 and 1 choose a disease fragment based on majorDisease, type 2 chooses
                // one from disease.resultType, and type 3 chooses the drug fragment. Any other
                // type leaves resultFragment null, which leads to the empty view.
                if (outData.type == 1 || outData.type == 0) {
                    if (null != outData.majorDisease && outData.majorDisease.resultType == SearchUtils.DISEASE_SPECIFIC_FIELD) {
                        resultFragment = new DiseaseSpecificWordFragment();
                    } else {
                        resultFragment = new SearchDiseaseMajorResultFragment();
                        mFromPage = "SearchDiseaseResultPage";
                    }
                    // The extras are non-null here, because `onCreate` only requests data when
                    // they supplied a keyword.
                    Bundle args = new Bundle(getIntent().getExtras());
                    args.putSerializable(EXTRA_OUT_DATA, outData);
                    args.putString("keyword", mSearchKey);
                    args.putString("searchType", mSearchType);
                    args.putSerializable(EXTRA_IN_DATA, mSearchInData);
                    if (null != outData.majorDisease) {
                        // `REQUEST_TYPE` is set only when majorDisease is present.
                        args.putInt(SearchUtils.REQUEST_TYPE, outData.majorDisease.resultType);
                    }
                    resultFragment.setArguments(args);
                } else if (outData.type == 2) {
                    if (null != outData.disease && outData.disease.resultType == SearchUtils.DISEASE_SPECIFIC_FIELD) {
                        resultFragment = new DiseaseSpecificWordFragment();
                        mFromPage = "DiseaseKnowledgePage";
                    } else if (null != outData.disease && (outData.disease.resultType == SearchUtils.DISEASE_WORD || outData.disease.resultType == SearchUtils.DISEASE_DISEASE_DIAGNOSE)) {
                        resultFragment = new DiseaseWordFragment();
                        mFromPage = "DiseaseWordsPage";
                    } else if (outData.disease == null) {
                        resultFragment = new DiseaseSpecificWordFragment();
                    }
                    if (resultFragment != null) {
                        Bundle args = new Bundle(getIntent().getExtras());
                        args.putSerializable(EXTRA_OUT_DATA, outData);
                        args.putString("keyword", mSearchKey);
                        args.putString("searchType", mSearchType);
                        args.putSerializable(EXTRA_IN_DATA, mSearchInData);
                        resultFragment.setArguments(args);
                    }
                } else if (outData.type == 3) {
                    resultFragment = new SearchDrugResultFragment();
                    // Keyword and searchType are not added explicitly here; they reach the
                    // fragment through the copied extras.
                    Bundle args = new Bundle(getIntent().getExtras());
                    args.putSerializable(EXTRA_OUT_DATA, outData);
                    args.putSerializable(EXTRA_IN_DATA, mSearchInData);
                    resultFragment.setArguments(args);
                }
                if (resultFragment != null) {
                    // A result page starts with a transparent bar that scrolling fades in, while
                    // the empty view keeps the bar fully opaque.
                    setSearchBarAlpha(0);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, resultFragment);
                    ft.commit();
                } else {
                    setSearchBarAlpha(255);
                    showEmptyView();
                }
                break;
        }
    }

    public void setSearchBarAlpha(int backgroundAlpha) {
        mSearchBarView.setBackgroundAlpha(backgroundAlpha);
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // A finger-driven scroll clears focus from any focused view. Every state change, of any
        // kind, is then posted on `EventBus`.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View v = getActivity().getCurrentFocus();
            TaoLog.Logd("info", "currentFocus:" + v);
            if (v != null) {
                v.clearFocus();
            }
        }
        EventBus.getDefault().post(new ScrollStateEvent(scrollState));
    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visibleItemCount, int totalItemCount) {
        if (mSearchBarView != null) {
            int scrollY = getScroll(absListView, first);
            // Opacity grows linearly over the first 300 px of scroll and is capped at 1. At
            // scrollY 150 the ratio is 0.5, giving alpha 127; at 300 or more the alpha is 255.
            float ratio = scrollY * 1.0f / 300;
            ratio = Math.min(1.0f, ratio);
            int alpha = (int) (255 * ratio);
            mSearchBarView.getBackground().setAlpha(alpha);
        }
    }

    /**
     * Estimates the list's scroll offset as the cached heights of the items above the first
     * visible one, minus the first child's top. With first = 2, heights 100 and 120, and top -30,
     * the result is 250. A position never seen reads as 0 from `SparseIntArray`, and an empty list
     * gives 0.
     */
    private int getScroll(AbsListView listView, int firstVisibleItem) {
        int scrollY = 0;
        View firstView = listView.getChildAt(0);
        if (firstView != null) {
            scrollY = -firstView.getTop();
            listViewItemHeights.put(firstVisibleItem, firstView.getHeight());
            for (int i = 0; i < firstVisibleItem; i++) {
                scrollY += listViewItemHeights.get(i);
            }
        }
        return scrollY;
    }

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

    }

    @Override
    public void onPullScroll(int scrollY) {
        if (mSearchBarView != null) {
            // Passes the pull-to-refresh header offset on to the search bar.
            mSearchBarView.onScrollViewHeaderScroll(scrollY);
        }
    }


    public void setSearchText(String text) {
        // Empty text leaves the bar's current value unchanged.
        if (!TextUtils.isEmpty(text)) {
            mSearchBarView.setReadOnlyTvValue(text);
        }
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onSearchBarClick() {
        // Null fields are replaced with blanks so the URL never contains the text "null". Only the
        // keyword is URI-encoded.
        if (TextUtils.isEmpty(mSearchKey)) {
            mSearchKey = "";
        }
        if (TextUtils.isEmpty(mSearchType)) {
            mSearchType = "";
        }
        if (TextUtils.isEmpty(mFromPage)) {
            mFromPage = "";
        }
        String url = "alijk://page.alijk/searchMain?" + "searchType" + "=" + mSearchType + "&" + "keyword" + "=" + Uri.encode(mSearchKey) + "&" + "search_from_page" + "=" + mFromPage;
        // The click is reported only when a source page was recorded while choosing the result
        // fragment.
        if (!TextUtils.isEmpty(mFromPage)) {
            UTHelper.ctrlClicked(mFromPage, "SearchBarClick", new String[]{});
        }
        Util.openAlijk(this, url, false, new Bundle());
    }
}
