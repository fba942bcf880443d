/*
 * Shows paged hospital search results that can be filtered by type, by area and by hospital name.
 * The fields hold the current query. Each user action resets the page to 1 and calls requestData:
 * a pull-to-refresh, the retry button, a type pick, a search-page result or an area event from
 * EventBus. requestData copies that state into one reused input object and sends it through
 * SearchBusiness, which reports back to onSuccess or onError because the fragment registers itself
 * as its listener. onSuccess either replaces or appends rows in the list the adapter shares, then
 * advances the page and tells the list whether more can load. EventBus is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.taobao.alijk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.activity.DiseaseSelectCityListActivity;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchHospitalItemInfoProvider;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.adapter.SearchHospitalItemInfoAdapter;
import com.taobao.alijk.business.in.SearchOrganizationListInData;
import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.business.out.SearchOrganizationListOutData;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.SearchFilterView;
import com.taobao.alijk.view.SelectView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;
import com.tmall.wireless.ui.widget.TMListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class SearchHospitalResultFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,TMListView.loadMoreListener,IRemoteBusinessRequestListener,SearchFilterView.FilterOnlineDoctorListener {

    /**
     * Request code for the search page opened in onSearchViewClicked; onActivityResult ignores
     * results that carry any other code.
     */
    public static final int SEARCH_HOSPITAL_REQUEST_CODE = 7278;

    private View mContentView;
    private SearchFilterView mSearchFilterView;
    private TMPullToRefreshListView mPullListView;
    private ProviderAdapter mAdapter;
    private String mSearchKey = "";// 搜索词
    /**
     * Filled from the search page's result, sent as the hospital name filter and passed back to
     * that page as its initial keyword.
     */
    private String mSearchHosName = "";// 医院名称
    private String mAreaName = "";
    private String mCityId;
    private String mProvId;
    /**
     * -1 means no restriction on this field, as the ALL_TYPE option in onFilterSelectView sets
     * both filters to -1.
     */
    private int mFilterLevel = -1;// 级别筛选
    private int mFilterType = -1;// 类型筛选
    /**
     * One-based page to request next; it only goes up after a non-empty page has been added, and
     * every new query resets it to 1.
     */
    private int mCurrentPageNum = 1;
    private int PAGE_SIZE = 10;
    /**
     * The adapter holds this same instance, so the clear and addAll calls below change what the
     * list shows directly.
     */
    private List<SearchHospitalItemInfoAdapter> mResultList = new ArrayList<SearchHospitalItemInfoAdapter>();
    private SearchOrganizationListInData mSearchInData;
    /**
     * Server-side result count, compared with the number of loaded rows to decide whether more
     * pages exist.
     */
    private int mTotalNum;

    private SearchBusiness mBusiness;
    /**
     * Set only by onAreaSelectionClicked, so address events that arrive without a preceding area
     * tap are ignored.
     */
    private boolean isListenCityChange = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            mSearchKey = bundle.getString("keyword");
            mAreaName = bundle.getString("area_name");
            mCityId = bundle.getString("city_id");
            mProvId = bundle.getString("prov_id");
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "level" replaces
            // the -1 default with 0.
            mFilterLevel = bundle.getInt("level");
        }

        mBusiness = new SearchBusiness();
        mBusiness.setRemoteBusinessRequestListener(this);
        List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
        providers.add(SearchHospitalItemInfoProvider.class);
        // A single provider type is registered, so every row is drawn by
        // SearchHospitalItemInfoProvider.
        mAdapter = new ProviderAdapter(getContext(), providers);
        mAdapter.setItemBeanList(mResultList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initLocation, which writes the area label into the filter view
        // that initView looks up; the first page is requested right away.
        mContentView = inflater.inflate(R.layout.alijk_search_hospital_result_fragment, null);
        initView();
        initLocation();
        requestData();

        // The guard stops a second registration when the view is created again after
        // onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    public void onDestroyView(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Uses whatever the fields hold at call time, so callers set mCurrentPageNum (usually to 1)
     * before calling; the same input object is overwritten on each request.
     */
    private void requestData() {
        if(mSearchInData == null) {
            mSearchInData = new SearchOrganizationListInData();
        }
        mSearchInData.keyword = mSearchKey;
        mSearchInData.level = mFilterLevel;
        mSearchInData.type = mFilterType;
        mSearchInData.provId = mProvId;
        mSearchInData.cityId = mCityId;
        mSearchInData.pageNum = mCurrentPageNum;
        mSearchInData.pageSize = PAGE_SIZE;
        mSearchInData.hospitalName = mSearchHosName;

        mBusiness.getMedicalSearchOrganizationList(mSearchInData);
    }

    private void initView() {
        mPullListView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_search_listview);
        // Pulling works only from the top; paging at the bottom comes from auto load-more, which
        // calls onLoadMore.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullListView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        mPullListView.setOnRefreshListener(this);
        mPullListView.getRefreshableView().setAdapter(mAdapter);

        mSearchFilterView = (SearchFilterView) mContentView.findViewById(R.id.alijk_search_filter_view);
        mSearchFilterView.setOptionList(createSelectOptions(), "类型");
        mSearchFilterView.setAreaEntryText("地区");
        mSearchFilterView.setSearchHint("搜索医院");
        mSearchFilterView.setFilterType(1);
        mSearchFilterView.setFilterOnlineDoctorListener(this);
        // Error, network and empty views from the base class are shown inside this container.
        setExcptionalViewContainer((ViewGroup) mContentView.findViewById(R.id.error_container));
    }

    private void initLocation() {
        // Falls back to device location only when the arguments gave neither city nor province;
        // the location supplies a city id but no province id.
        if (TextUtils.isEmpty(mCityId) && TextUtils.isEmpty(mProvId)) {
            try {
                DdtLocation location = LocationManager.getInstance()
                        .getLocation();
                if (location != null) {
                    mCityId = location.getCityId();
                    mAreaName = location.getCityName();
                } else {
                    // With no location, or if the lookup throws, the area entry shows the generic
                    // placeholder label.
                    mAreaName = "地区";
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAreaName = "地区";
            }
        }
        mSearchFilterView.setAreaEntryText(mAreaName);
    }

    @Override
    public void onDestroy() {
        if(mBusiness != null) {
            // Nulled after destroy so that the fragment makes no further calls through it.
            mBusiness.destroy();
            mBusiness = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        mCurrentPageNum = 1;
        requestData();
    }

    @Override
    protected void onRefreshBtnClick(){
        // Differs from a pull refresh only by also showing the loading view, since no pull spinner
        // is visible here.
        mCurrentPageNum = 1;
        showLoading(mContentView);
        requestData();
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requestType, MtopResponse mtopResponse) {
        // The spinner is stopped first; network failures get the network error view, other errors
        // go to handleSidError and fall back to showing the server message.
        mPullListView.onRefreshComplete();
        dismissLoading();
        if (ErrorNetCheck(mtopResponse)) {
            showNetErrorView();
        } else if(!handleSidError(remoteBusiness, mtopResponse)) {
            showError(mtopResponse.getRetMsg());
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int type, Object outData) {
        dismissLoading();
        hideAllExceptionView();
        if(outData != null){
            if (type == SearchBusiness.TYPE_MEDICAL_ORGANIZATION_LIST) {
                SearchOrganizationListOutData searchOrganizationListOutData = (SearchOrganizationListOutData) outData;
                // Only a non-empty page takes this branch; an empty or missing data list goes to
                // the branches below.
                if (searchOrganizationListOutData != null && searchOrganizationListOutData.data != null && !searchOrganizationListOutData.data.isEmpty()) {
                    mPullListView.setVisibility(View.VISIBLE);
                    mTotalNum = searchOrganizationListOutData.total;
                    List<HospitalInfo> hospitalInfos = searchOrganizationListOutData.data;


                    List<SearchHospitalItemInfoAdapter> resultItemList = new ArrayList<SearchHospitalItemInfoAdapter>();
                    for(int i = 0; i< hospitalInfos.size(); i++){
                        // Each HospitalInfo is wrapped together with the current search key, the
                        // form the provider rows consume.
                        resultItemList.add(new SearchHospitalItemInfoAdapter(hospitalInfos.get(i),mSearchKey));
                    }


                    // A pull refresh or a first-page query replaces the rows; any other page is
                    // appended to them.
                    if (mPullListView.isRefreshing() || mCurrentPageNum == 1) {
                        mPullListView.onRefreshComplete();
                        mResultList.clear();
                    }
                    if(resultItemList != null && resultItemList.size()>0) {
                        if(mResultList != null)
                            mResultList.addAll(resultItemList);
                        // Advancing only after rows are added means the next load-more asks for
                        // the page right after the last one that arrived.
                        mCurrentPageNum++;
                    }

                    // With PAGE_SIZE 10, a page of 7 rows ends paging; a full page of 10 with 20
                    // rows loaded and a total of 25 allows more, but with a total of 20 it ends.
                    if(resultItemList != null && resultItemList.size()<PAGE_SIZE) {
                        mPullListView.getRefreshableView().loadMoreOnFinish(true);
                    }else{
                        if(mResultList.size() <mTotalNum) {
                            mPullListView.getRefreshableView().loadMoreOnSuccessWithMore();
                        }else {
                            mPullListView.getRefreshableView().loadMoreOnFinish(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (mPullListView.isRefreshing() || mCurrentPageNum == 1) {
                    mPullListView.onRefreshComplete();
                    mResultList.clear();
                    mAdapter.notifyDataSetChanged();
                    showEmptyView("没有找到哦", "您可以试试搜索别的关键词");
                } else {
                    mPullListView.getRefreshableView().loadMoreOnFinish(true);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // mCurrentPageNum has already been advanced by the last successful page, so this fetches
        // the following one.
        requestData();
    }

    @Override
    public void onFilterChanged(boolean isOnline) {
    }

    @Override
    public void onSearchViewClicked() {
        // Opens the search page for a result; the current hospital name goes in as "keyword" so
        // that it appears prefilled.
        Intent searchIntent = Util.getIntent(getContext(), "alijk://page.alijk/searchMain?searchForResult=true&searchType=search_hos", false);
        searchIntent.putExtra("search_empty_message", "请输入医院名称");
        searchIntent.putExtra("hasLenovo", false);
        searchIntent.putExtra("keyword", mSearchHosName);
        startActivityForResult(searchIntent, SEARCH_HOSPITAL_REQUEST_CODE);
    }

    private List<SelectView.Option> createSelectOptions() {
        // The keys here must match the cases in onFilterSelectView.
        List<SelectView.Option> options = new ArrayList<SelectView.Option>();
        options.add(new SelectView.Option("ALL_TYPE", "全部"));
        options.add(new SelectView.Option("SAN_JIA", "三甲医院"));
        options.add(new SelectView.Option("ZONG_HE", "综合医院"));
        options.add(new SelectView.Option("ZHUAN_KE", "专科医院"));
        return options;
    }

    @Override
    public void onFilterSelectView(String key) {
        // Each option sets at most one of level and type, with the other at -1; a key matching no
        // case keeps both filters but still re-queries from page 1.
        switch (key) {
            case "ALL_TYPE":
                mFilterLevel = -1;
                mFilterType = -1;
                break;
            case "SAN_JIA":
                mFilterType = -1;
                mFilterLevel = 3;
                break;
            case "ZONG_HE":
                mFilterLevel = -1;
                mFilterType = 1;
                break;
            case "ZHUAN_KE":
                mFilterLevel = -1;
                mFilterType = 2;
                break;
        }
        showLoading(mContentView);
        mCurrentPageNum = 1;
        requestData();
    }

    @Override
    public void onAreaSelectionClicked() {
        isListenCityChange = true;
        // The flag is raised before switching pages so that the city page's AddressSelectEvent is
        // applied when it arrives.
        ActivityJumpUtil.getInstance().switchPanel(getActivity(),DiseaseSelectCityListActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SEARCH_HOSPITAL_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode
                && data != null) {
            // getStringExtra returns null when the extra is missing, and that null then becomes
            // the hospital name filter.
            mSearchHosName = data.getStringExtra("keyword");
            mSearchFilterView.setSearchText(mSearchHosName);
            showLoading(mContentView);
            mCurrentPageNum = 1;
            requestData();
        }

    }

    /**
     * EventBus delivers AddressSelectEvent to this method on the main thread, as the method name
     * selects.
     */
    public void onEventMainThread(final AddressSelectEvent addressEvent) {
        if (addressEvent != null) {
            onHospitalCitySelected(addressEvent);
        }
    }
    private void onHospitalCitySelected(AddressSelectEvent addressEvent){
        if(isListenCityChange){
            // Cleared on the first event, so only one selection per tap is applied.
            isListenCityChange = false;
            // The label prefers the city name and falls back to the province name; both ids are
            // copied either way.
            if (!TextUtils.isEmpty(addressEvent.cityName)) {
                mAreaName = addressEvent.cityName;
            } else {
                mAreaName = addressEvent.provinceName;
            }
            mCityId = addressEvent.cityId;
            mProvId = addressEvent.provinceId;

            mSearchFilterView.setAreaEntryText(mAreaName);
            showLoading(mContentView);
            mCurrentPageNum = 1;
            requestData();
        }
    }
}
