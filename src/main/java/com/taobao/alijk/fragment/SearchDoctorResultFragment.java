/*
 * Searches for doctors and shows the results in a pull-to-refresh list, in one of two modes chosen
 * from the fragment arguments. In the plain mode it runs a paged keyword search. In the hospital
 * mode it shows a hospital header and up to ten doctors, plus an entry that opens the full list.
 * onCreate builds the business object and the adapter, onCreateView builds the views and calls
 * requestData, and every network reply comes back through onSuccess or onError, which branch on
 * the request type. Refresh, load-more, the online filter and a returning name search all reset
 * the paging state and go through requestData again, filling the one mResultList that backs the
 * adapter.
 */
package com.taobao.alijk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.activity.SearchResultContainerActivity;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.CenterTextMoreIconProvider;
import com.taobao.alijk.adapter.provider.DoctorInfoOneStarProvider;
import com.taobao.alijk.adapter.provider.EmptyViewProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.business.SearchDocBusiness;
import com.taobao.alijk.business.adapter.EmptyDataAdapter;
import com.taobao.alijk.business.adapter.SearchDoctorInfoDataAdapter;
import com.taobao.alijk.business.adapter.SeeMoreDataAdapter;
import com.taobao.alijk.business.in.SearchDocInData;
import com.taobao.alijk.business.out.HospitalDetailOutData;
import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.business.out.JumpInfo;
import com.taobao.alijk.business.out.MainSearchDoctorInfo;
import com.taobao.alijk.business.out.SearchDocOutData;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.HospitalHeaderView;
import com.taobao.alijk.view.SearchFilterView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.tmall.wireless.ui.widget.TMListView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The fragment is its own listener for pull refresh, load-more, network callbacks, filter changes
 * and list scrolling, so all of these paths meet in this class's shared fields.
 */
public class SearchDoctorResultFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, TMListView.loadMoreListener, IRemoteBusinessRequestListener, SearchFilterView.FilterOnlineDoctorListener,
        AbsListView.OnScrollListener {
    /**
     * Lets onActivityResult pick out the reply from the doctor-name search page that
     * onSearchViewClicked starts.
     */
    public static final int SEARCH_DOCTOR_REQUEST_CODE = 7277;
    /**
     * Hospital mode asks the server for one more doctor than this cap, so 11 rows in a reply mean
     * more doctors exist and a "see more" row is needed.
     */
    public static final int HOSPITAL_DETAIL_MAX_DOCTOR = 10;
    private String mSearchKey;
    private long mOrgId;
    private String mHosName;
    private String mSearchTitle;
    private String mDocName;
    /**
     * The 1-based page for the next plain search; it goes up only after a non-empty page is
     * appended and is set back to 1 on refresh, retry, filter change or a new doctor name.
     */
    private int mCurrentPageNum = 1;
    private TMPullToRefreshListView mPullListView;
    /**
     * Holds the online-only filter state; both filter views are set from it, so it is the value
     * they agree on.
     */
    private boolean mIsSearchOnline = false;
    private SearchDocBusiness mBusiness;
    private View mContentView;
    private SearchFilterView mSearchFilterView;
    /**
     * A second filter bar that sits inside the list header in hospital mode; onScroll switches
     * between it and the fixed bar.
     */
    private SearchFilterView mSearchFilterViewInHeader;
    /**
     * The server's total, compared with the list size to decide whether load-more stays on.
     */
    private int mTotalNum;
    private int PAGE_SIZE = 10;

    private ProviderAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so it is changed in place and then
     * notifyDataSetChanged is called; putting a new list in the field would disconnect it from the
     * adapter.
     */
    private List<IItemBean> mResultList = new ArrayList<>();

    private ViewGroup mHospitalHeaderContainer;
    private ViewGroup mFilterHeaderContainer;
    private HospitalHeaderView mHospitalHeaderView;

    private boolean mIsHospitalShow = false;
    private EmptyDataAdapter mEmptyDataAdapter;// 保存一个状态，方便重试按钮可以回调
    /**
     * Built once and reused; onFilterChanged sets it to null so its link is built again with the
     * new isOnline value.
     */
    private SeeMoreDataAdapter mSeeMoreAdapter;// 该页面中的更多专家

    /**
     * One request object is reused, and searchDoctorList overwrites each field it sends before
     * every call.
     */
    private SearchDocInData mSearchDoctorInData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the key and names stay null, mOrgId stays 0 and every flag is false,
        // so requestData runs a plain search.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSearchKey = bundle.getString("keyword", "");
            mOrgId = bundle.getLong("hospital_id", 0);
            mIsHospitalShow = bundle.getBoolean("is_show_hospital", false);
            mIsSearchOnline = bundle.getBoolean("isOnline", false);
            mSearchTitle = bundle.getString("search_title", "");
            mDocName = bundle.getString("doctorName", "");
        }
        mBusiness = new SearchDocBusiness();
        mBusiness.setRemoteBusinessRequestListener(this);

        List<Class<? extends IViewProvider>> providers = new ArrayList<>();
        providers.add(DoctorInfoOneStarProvider.class);
        providers.add(CenterTextMoreIconProvider.class);
        providers.add(EmptyViewProvider.class);
        mAdapter = new ProviderAdapter(getContext(), providers);
        mAdapter.setItemBeanList(mResultList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All three layouts must exist before initView runs, which looks up views in each; the two
        // header layouts are attached to the list only in hospital mode.
        mContentView = inflater.inflate(R.layout.alijk_search_doctor_result_fragment, null);
        mHospitalHeaderContainer = (ViewGroup)inflater.inflate(R.layout.alijk_search_doctor_result_header, null);
        mFilterHeaderContainer = (ViewGroup)inflater.inflate(R.layout.alijk_search_doctor_result_filter_header, null);
        initView();
        requestData();
        return mContentView;
    }

    /**
     * In hospital mode, a missing id (0) gives an error view. With the online filter on, the
     * doctor search runs directly. With it off, the hospital detail is fetched first, and its
     * success branch in onSuccess starts the doctor search. Outside hospital mode, a paged search
     * runs.
     */
    private void requestData() {
        if (mIsHospitalShow) {
            if (0 == mOrgId) {
                dismissLoading();
                showErrorView("数据错误，无法获取医院信息");
            } else if (mIsSearchOnline) {
                searchDoctorList(SearchDocBusiness.TYPE_SEARCH_DOCTOR_FOR_HOSPITAL_DETAIL);
            } else {
                mBusiness.getHospitalDetail(mOrgId);
            }
        } else {
            searchDoctorList(SearchDocBusiness.TYPE_SEARCH_DOCTOR);
        }
    }

    private void searchDoctorList(int requestType) {
        if (mSearchDoctorInData == null) {
            mSearchDoctorInData = new SearchDocInData();
        }
        mSearchDoctorInData.keyword = mSearchKey;
        mSearchDoctorInData.doctorName = mDocName;
        mSearchDoctorInData.isOnlineService = mIsSearchOnline ? 1L : 0L;
        mSearchDoctorInData.organizationId = mOrgId;
        // Hospital mode always asks for page 1 with a page size of 11; with 11 results,
        // showDoctorListForHospitalDetail shows 10 rows and a "see more" row.
        if (mIsHospitalShow) {
            mSearchDoctorInData.pageNum = 1;
            mSearchDoctorInData.pageSize = HOSPITAL_DETAIL_MAX_DOCTOR + 1;
        } else {
            mSearchDoctorInData.pageNum = mCurrentPageNum;
            mSearchDoctorInData.pageSize = PAGE_SIZE;
        }
        // The reply comes back to onSuccess or onError with this same requestType, which those
        // methods branch on.
        mBusiness.searchDoctor(mSearchDoctorInData, requestType);
    }

    private void initView() {
        mHospitalHeaderView = (HospitalHeaderView)mHospitalHeaderContainer.findViewById(R.id.hospital_header_view);
        mSearchFilterViewInHeader = (SearchFilterView)mFilterHeaderContainer.findViewById(R.id.alijk_search_filter_view_in_header);
        mPullListView = (TMPullToRefreshListView)mContentView.findViewById(R.id.alijk_search_listview);
        // Pull only works from the top; later pages come from the list's auto load-more, which
        // resetViewByIsHospitalShow turns on only outside hospital mode.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullListView.setOnRefreshListener(this);

        TMListView listView = mPullListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        // Only hospital mode needs scroll events, because only there does a filter bar scroll with
        // the list.
        if (mIsHospitalShow) {
            listView.setOnScrollListener(this);
        }

        mSearchFilterView = (SearchFilterView)mContentView.findViewById(R.id.alijk_search_filter_view);
        mSearchFilterView.setFilterCheck(mIsSearchOnline);
        mSearchFilterView.setFilterOnlineDoctorListener(this);

        mSearchFilterViewInHeader.setFilterCheck(mIsSearchOnline);
        mSearchFilterViewInHeader.setFilterOnlineDoctorListener(this);

        resetViewByIsHospitalShow();

        updateSearchText();

        setExcptionalViewContainer((ViewGroup)mContentView.findViewById(R.id.error_container));
    }

    private void resetViewByIsHospitalShow() {
        if (mIsHospitalShow) {
            // The hospital header is added before the filter header, so the filter bar in the
            // header is never the first list item; onScroll's test on firstVisibleItem depends on
            // this order.
            mPullListView.getRefreshableView().disableAutoLoadMore();
            mPullListView.addHeaderView(mHospitalHeaderContainer);
            mPullListView.addHeaderView(mFilterHeaderContainer);
            mSearchFilterView.setVisibility(View.GONE);
        } else {
            mPullListView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
            // Outside hospital mode the list is placed under the fixed filter bar; the cast
            // assumes the list's parent layout is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mPullListView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.alijk_search_filter_view);
            mPullListView.setLayoutParams(layoutParams);
            mHospitalHeaderView.setVisibility(View.GONE);
            mSearchFilterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after destroy makes sure destroy runs only once on this
        // object.
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }
        if(mHospitalHeaderView != null) {
            mHospitalHeaderView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Starting again at page 1 lets onSuccess clear the old rows, since the list reports that
        // it is refreshing.
        mCurrentPageNum = 1;
        requestData();
    }

    @Override
    protected void onRefreshBtnClick() {
        mCurrentPageNum = 1;
        showLoading(mContentView);
        requestData();
    }

    @Override
    public void onError(RemoteBusiness request, Object context, int requestType, MtopResponse mtopResponse) {
        // The pull indicator and loading overlay are always cleared first. A network failure shows
        // the network error view; otherwise handleSidError gets the first chance, and the server's
        // message is shown only if it does not handle the error.
        mPullListView.onRefreshComplete();
        dismissLoading();
        if (ErrorNetCheck(mtopResponse)) {
            showNetErrorView();
        } else if (!handleSidError(request, mtopResponse)){
            showError(mtopResponse.getRetMsg());
        }
    }

    @Override
    public void onSuccess(RemoteBusiness request, Object context, int requestType, Object data) {
        // Loading and exception views are cleared before the null check, so a null reply still
        // leaves no spinner on screen.
        dismissLoading();
        hideAllExceptionView();
        if (data == null) {
            return;
        }

        if (requestType == SearchDocBusiness.TYPE_SEARCH_DOCTOR) {
            SearchDocOutData searchDoctorOutData = (SearchDocOutData)data;
            // An empty reply ends paging. Only an empty first page shows the empty view; an empty
            // later page keeps the rows already loaded.
            if (searchDoctorOutData == null || searchDoctorOutData.data == null || searchDoctorOutData.data.isEmpty()) {
                mPullListView.onRefreshComplete();
                mPullListView.getRefreshableView().loadMoreOnFinish(true);
                if (mCurrentPageNum == 1) {
                    showEmptyView();
                }
                return;
            }

            mPullListView.setVisibility(View.VISIBLE);
            mTotalNum = searchDoctorOutData.total;
            List<SearchDoctorInfoDataAdapter> resultItemList = wrapDoctorList(searchDoctorOutData.data);
            // 刷新逻辑
            if (mPullListView.isRefreshing() || mCurrentPageNum == 1 || mResultList.contains(mEmptyDataAdapter)) {
                mPullListView.onRefreshComplete();
                mResultList.clear();
            }

            if (resultItemList != null && resultItemList.size() > 0) {
                mResultList.addAll(resultItemList);
                // The counter goes up only after rows are added, so the next onLoadMore asks for
                // the page after the one just shown.
                mCurrentPageNum++;
            }

            // A short page ends paging whatever the total says. A full page keeps paging only
            // while fewer rows than mTotalNum are loaded. For example, with a total of 25, pages
            // of 10, 10 and 5 give 20 < 25 (more), then 5 < 10 (finish).
            if (resultItemList != null && resultItemList.size() < PAGE_SIZE) {
                mPullListView.getRefreshableView().loadMoreOnFinish(true);
            } else if (mResultList.size() < mTotalNum) {
                mPullListView.getRefreshableView().loadMoreOnSuccessWithMore();
            } else {
                mPullListView.getRefreshableView().loadMoreOnFinish(true);
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestType == SearchDocBusiness.TYPE_GET_HOSPITAL) {
            HospitalDetailOutData hospitalOutData = (HospitalDetailOutData)data;
            if (hospitalOutData == null || hospitalOutData.organization == null || hospitalOutData.doctors == null
                    || hospitalOutData.doctors.size() == 0) {
                mPullListView.onRefreshComplete();
                showEmptyView();
                return;
            }
            HospitalInfo info = hospitalOutData.organization;
            mHosName = info.name;
            mHospitalHeaderView.bindData(info);
            mHospitalHeaderView.setVisibility(View.VISIBLE);
            // During a pull refresh the pull indicator already shows progress, so the overlay is
            // shown only when no refresh is running, to cover the second request.
            if (!mPullListView.isRefreshing()) {
                showLoading(mContentView);
            }
            searchDoctorList(SearchDocBusiness.TYPE_SEARCH_DOCTOR_FOR_HOSPITAL_DETAIL);
        } else if (requestType == SearchDocBusiness.TYPE_SEARCH_DOCTOR_FOR_HOSPITAL_DETAIL) {
            SearchDocOutData searchDoctorOutData = (SearchDocOutData)data;
            // The list is cleared before the placeholder is added; in hospital mode, showEmptyView
            // puts the placeholder into this list as a row, so the hospital header stays visible.
            if (searchDoctorOutData == null || searchDoctorOutData.data == null || searchDoctorOutData.data.isEmpty()) {
                if (mPullListView.isRefreshing()) {
                    mPullListView.onRefreshComplete();
                }
                mResultList.clear();
                showEmptyView("无可在线咨询的医生", "您可以试试搜索别的关键词");
                return;
            }
            showDoctorListForHospitalDetail(searchDoctorOutData.data);
        }
    }

    /**
     * The list is always rebuilt from nothing, because hospital mode never pages.
     */
    private void showDoctorListForHospitalDetail(List<MainSearchDoctorInfo> doctors) {
        mPullListView.setVisibility(View.VISIBLE);
        List<SearchDoctorInfoDataAdapter> resultItemList = wrapDoctorList(doctors);
        // 刷新逻辑
        if (mPullListView.isRefreshing()) {
            mPullListView.onRefreshComplete();
        }
        mResultList.clear();

        if (resultItemList != null && resultItemList.size() > 0) {
            // 如果请求到的在线医生数超过了10个，会存在更多专家推荐的入口
            if (resultItemList.size() > HOSPITAL_DETAIL_MAX_DOCTOR) {
                if (mSeeMoreAdapter == null) {
                    JumpInfo info = new JumpInfo();
                    // The search key and hospital name are each encoded, and a literal %20 (an
                    // encoded space) joins them into the title for the opened page.
                    info.url = "alijk://page.alijk/searchDoctorList?keyword=" + Uri.encode(mSearchKey) + "&hospitalId=" + mOrgId + "&isOnline="
                            + mIsSearchOnline + "&searchTitle=" + Uri.encode(mSearchKey) + "%20" + Uri.encode(mHosName);
                    info.display = "更多专家推荐";
                    mSeeMoreAdapter = new SeeMoreDataAdapter(info, "");
                }
                for (int i = 0; i < HOSPITAL_DETAIL_MAX_DOCTOR; i++) {
                    mResultList.add(resultItemList.get(i));
                }
                mResultList.add(mSeeMoreAdapter);
            } else {
                mResultList.addAll(resultItemList);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @NonNull
    private List<SearchDoctorInfoDataAdapter> wrapDoctorList(List<MainSearchDoctorInfo> list) {
        List<SearchDoctorInfoDataAdapter> resultItemList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            resultItemList.add(new SearchDoctorInfoDataAdapter(list.get(i), ""));
        }
        return resultItemList;
    }

    @Override
    public void onLoadMore() {
        // Load-more is registered only outside hospital mode, so this always runs the paged search
        // with the current mCurrentPageNum.
        requestData();
    }

    @Override
    public void onFilterChanged(boolean isOnline) {
        // Repeated calls with the same value are ignored, so the two synced filter bars do not
        // start duplicate requests.
        if (mIsSearchOnline != isOnline) {
            mIsSearchOnline = isOnline;
            mSeeMoreAdapter = null;
            mCurrentPageNum = 1;
            showLoading(mContentView);
            requestData();
        }
    }

    @Override
    public void onFilterSelectView(final String type) {

    }

    @Override
    public void onAreaSelectionClicked() {

    }

    @Override
    public void onSearchViewClicked() {
        // Opens the search page for a result, with the current doctor name filled in; the reply
        // arrives in onActivityResult under SEARCH_DOCTOR_REQUEST_CODE.
        Intent intent = Util.getIntent(getContext(), "alijk://page.alijk/searchMain?searchForResult=true&searchType=search_doc", false);
        intent.putExtra("search_empty_message", "请输入医生姓名");
        intent.putExtra("hasLenovo", false);
        intent.putExtra("keyword", mDocName);
        startActivityForResult(intent, SEARCH_DOCTOR_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SEARCH_DOCTOR_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            mDocName = data.getStringExtra("keyword");
            if (mIsHospitalShow) { // 如果是从医院页显示过来的，是要重新跳转的
                String url = "alijk://page.alijk/searchDoctorList?keyword=" + Uri.encode(mSearchKey) + "&hospitalId=" + mOrgId + "&isOnline="
                        + mIsSearchOnline + "&searchTitle=" + Uri.encode(mSearchKey) + "%20" + Uri.encode(mHosName) + "&doctorName=" + Uri.encode(mDocName);
                Util.openAlijk(getActivity(), url, false);
            } else {
                // Outside hospital mode the new name is applied in place and the search starts
                // again from page 1.
                updateSearchText();
                showLoading(mContentView);
                mCurrentPageNum = 1;
                requestData();
            }
        }
    }

    private void updateSearchText() {
        // Only a non-empty name replaces the search bar text; an empty name leaves the current
        // text as it is.
        if(!TextUtils.isEmpty(mDocName)) {
            mSearchFilterView.setSearchText(mDocName);
        }
        if (!TextUtils.isEmpty(mSearchTitle)) {
            FragmentActivity activity = getActivity();
            // The title is shown only when the host activity is a SearchResultContainerActivity;
            // other hosts are left alone.
            if (activity != null && activity instanceof SearchResultContainerActivity) {
                ((SearchResultContainerActivity)activity).setSearchText(mSearchTitle);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once the list has scrolled past its first item, the fixed filter bar is shown and synced
        // with the flag; at the top it is hidden, and the bar in the header is synced instead.
        if (firstVisibleItem >= 1) {
            mSearchFilterView.setFilterCheck(mIsSearchOnline);
            mSearchFilterView.setVisibility(View.VISIBLE);
        } else {
            mSearchFilterViewInHeader.setFilterCheck(mIsSearchOnline);
            mSearchFilterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        showEmptyView("没有找到哦", "您可以试试搜索别的关键词");
    }

    @Override
    public void showEmptyView(String emptyMsg, String recommendMsg) {
        // In hospital mode the empty state is a list row, so the headers stay on screen, and its
        // retry button acts like the refresh button. In plain mode the base class's empty view is
        // used.
        if (mIsHospitalShow) {
            mResultList.clear();
            mEmptyDataAdapter = new EmptyDataAdapter(emptyMsg, recommendMsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshBtnClick();
                }
            });
            mResultList.add(mEmptyDataAdapter);
            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            super.showEmptyView(emptyMsg, recommendMsg);
        }
    }
}
