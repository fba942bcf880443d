/*
 * Shows a paged, pull-to-refresh list of consult doctors matching the "keyword" fragment argument.
 * onCreateView inflates the view once. It builds a one-provider adapter over mDataList, seeds
 * coordinates from the saved address or the last known location, and sends the first request.
 * Pull-to-refresh and the refresh button reset mInData.pageNum to 1, while auto load-more
 * increments it. onSuccess and onError then replace or extend mDataList by that page number and
 * report the paging state back to the list. A local broadcast receiver updates the coordinates in
 * mInData when the address changes, which only affects the next request.
 */
package com.taobao.alijk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.activity.MainSearchResultActivity;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchConsultDoctorProvider;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.business.SearchConsultDoctorBusiness;
import com.taobao.alijk.business.in.SearchConsultDoctorListInData;
import com.taobao.alijk.business.out.SearchConsultDoctorDTO;
import com.taobao.alijk.business.out.SearchConsultDoctorOutData;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.model.DeliveryAddress;
import com.taobao.alijk.search.R;
import com.taobao.alijk.uihelper.AddressHelper;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.view.stickheaderlayout.PlaceHoderHeaderLayout;
import com.taobao.diandian.util.TaoLog;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.tmall.wireless.ui.widget.TMListView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 *  综合Tab ===> 搜索问诊医生页面
 */
public class SearchConsultDoctorFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, TMListView.loadMoreListener, IRemoteBusinessRequestListener {

    private static final String TAG = "SearchConsultDoctorFragment";
    private View mContentView;
    private TMListView mListView;
    private ProviderAdapter mAdapter;
    private List<IItemBean> mDataList;
    private String mSearchKey;
    /**
     * A single request object reused for every call; its pageNum is the paging cursor that the
     * refresh paths reset, load-more increments and a failed load-more rolls back.
     */
    private SearchConsultDoctorListInData mInData = new SearchConsultDoctorListInData();
    private SearchConsultDoctorBusiness mBusiness;
    private TMPullToRefreshListView mPullView;
    /**
     * Handle of the current call: requestData destroys any previous one before starting another,
     * and onRequestFinish clears it once a response is handled.
     */
    private RemoteBusiness mRemoteBusiness;
    private DeliveryAddress mAddress;
    private PlaceHoderHeaderLayout placeHoderHeaderLayout;

    /**
     * Only updates coordinates and mAddress; it does not start a new search, so the change shows
     * up on the next refresh or page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Non-null check matters because the intent may carry no address under this key; such
            // broadcasts are ignored.
            DeliveryAddress address = intent.getParcelableExtra("AddressHelper_Address");
            if (address != null) {
                try {
                    mInData.posx = address.getLongitude();
                    mInData.posy = address.getLatitude();
                    mAddress = address;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public SearchConsultDoctorFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipUT(true);
        // Falls back to an empty keyword when the fragment was created without arguments.
        mSearchKey = getArguments() != null ? getArguments().getString("keyword") : "";
        IntentFilter intentFilter = new IntentFilter("com.taobao.mobile.dipei.action.AddressMatched");
        intentFilter.addAction("com.taobao.mobile.dipei.action.Location.AddressChanged");
        // Registered against the application context in onCreate and unregistered in onDestroy, so
        // it stays active while the view is destroyed and recreated.
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).registerReceiver(mReceiver, intentFilter);
        // Page size 20 is also the threshold onSuccess uses: a response with exactly 20 results
        // means more pages may follow.
        mInData.pageNum = 1;
        mInData.pageSize = 20;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls; the first request is sent only on
        // first inflation, and a reused view is detached from its old parent so it can be attached
        // again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.alijk_search_consult_doctor_fragment, container, false);
            placeHoderHeaderLayout= (PlaceHoderHeaderLayout) mContentView.findViewById(R.id.alijk_search_consult_doctor_holder);
            // The placeholder header is handed to the host only when it is a
            // MainSearchResultActivity and the layout contains the holder.
            if (placeHoderHeaderLayout!=null&&getActivity() instanceof MainSearchResultActivity){
                MainSearchResultActivity activity= (MainSearchResultActivity) getActivity();
                activity.setPlaceHolder(this,placeHoderHeaderLayout);
            }
            initView(inflater);
            initAddress();
            // Coordinates from initAddress replace any set earlier by the broadcast receiver; if
            // no address is found, mInData keeps whatever it had.
            if (mAddress != null) {
                mInData.posx = mAddress.getLongitude();
                mInData.posy = mAddress.getLatitude();
            }
            requestDataAndPullView();

        } else {
            ViewParent parentView = mContentView.getParent();
            if (parentView != null) {
                ((ViewGroup) parentView).removeView(mContentView);
            }
        }
        return mContentView;
    }

    /**
     * Prefers the address from AddressHelper; otherwise builds one from the current location; if
     * neither exists, mAddress stays null.
     */
    private void initAddress() {
        mAddress = AddressHelper.i().getAddress();
        if (mAddress == null) {
            DdtLocation ddtLocation = LocationManager.getInstance().getLocation();
            if (ddtLocation != null) {
                mAddress = new DeliveryAddress();
                mAddress.setAddress(ddtLocation.getAddress());
                mAddress.setLatitude(ddtLocation.getLatitude());
                mAddress.setLongitude(ddtLocation.getLongitude());
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }

        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).unregisterReceiver(mReceiver);
        }

        mDataList.clear();
        super.onDestroy();
    }

    private void initView(LayoutInflater inflater) {
        mPullView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_search_consult_doctor_listview);
        mPullView.getRefreshableView().disablePreLoadOnScroll(true);
        mPullView.setOnRefreshListener(this);
        mPullView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        mListView = mPullView.getRefreshableView();
        List<Class<? extends IViewProvider>> providersList = new ArrayList<Class<? extends IViewProvider>>();
        providersList.add(SearchConsultDoctorProvider.class);
        mAdapter = new ProviderAdapter(getContext(), providersList);
        // The adapter holds this same list instance, so later clear/addAll calls take effect after
        // notifyDataSetChanged.
        mDataList = new ArrayList<IItemBean>();
        mAdapter.setItemBeanList(mDataList);
        mListView.setAdapter(mAdapter);
    }

    private void requestDataAndPullView() {
        requestData();
    }

    private void requestData() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.destroy();
        }
        if (mBusiness == null) {
            mBusiness = new SearchConsultDoctorBusiness();
            mBusiness.setRemoteBusinessRequestListener(this);
        }
        // The keyword is copied into the request on every call, so all pages use the keyword from
        // the fragment arguments.
        mInData.keyword = mSearchKey;
        // onSuccess casts the callback context back to SearchConsultDoctorListInData and uses it
        // to read the keyword and page number for tracking.
        mRemoteBusiness = mBusiness.searchConsultDoctor(mInData);
        showLoading(mContentView);
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        // Resets to page 1; the old rows stay visible until a successful response clears them.
        mInData.pageNum = 1;
        requestData();
    }

    @Override
    protected void onRefreshBtnClick() {
        mInData.pageNum = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; if it fails while rows are shown, onError decrements it
        // back, e.g. a failed page 3 returns pageNum to 2.
        mInData.pageNum++;
        requestData();
    }


    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int businessType, MtopResponse mtopResponse) {
        if (businessType == SearchConsultDoctorBusiness.TYPE_SEARCHDOCTOR) {
            TaoLog.Loge(TAG, "searchConsultDoctor api error:" + mtopResponse.getRetCode() + " msg:" + mtopResponse.getRetMsg());
            // Rows are kept only on a failed later page with data already shown; a failed first
            // page, or a failed page on an empty list, clears the list and shows a full-page
            // state.
            if (!(mInData.pageNum != 1 && mDataList.size() > 0)) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                // Network failures get the network error view; other failures show the server
                // message and the empty view.
                if (ErrorNetCheck(mtopResponse)) {
                    showNetErrorView();
                } else {
                    showError(mtopResponse.getRetMsg());
                    showEmptyView("没有找到结果哦");
                }
            } else {
                showError(mtopResponse.getRetMsg());
                mListView.loadMoreOnFail();
                mInData.pageNum--;
            }
            onRequestFinish();
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int businessType, Object dataObject) {
        hideAllExceptionView();
        if (businessType == SearchConsultDoctorBusiness.TYPE_SEARCHDOCTOR) {
            onRequestFinish();
            if (dataObject == null) {
                TaoLog.Loge(TAG, "getSearchAnswer api success: data = null");
                // A null payload on a later page with rows already shown leaves the list as it is.
                if (mInData.pageNum == 1 || mDataList.size() <= 0) {
                    mDataList.clear();
                    showEmptyView("没有找到结果哦");
                }
            } else {
                SearchConsultDoctorListInData inData = (SearchConsultDoctorListInData) context;
                SearchConsultDoctorOutData pageOutData = (SearchConsultDoctorOutData) dataObject;
                // Page 1 replaces the list; later pages append to it.
                if (mInData.pageNum == 1) {
                    mDataList.clear();
                }
                TaoLog.Logi(TAG, "show data from net");
                // Builds tracking strings such as "keyword=x" and, for doctor ids 11 and 12,
                // "doctorid=11,12" after the trailing comma is removed.
                StringBuilder keywordBuilder = new StringBuilder("keyword=");
                keywordBuilder.append(inData.keyword);
                StringBuilder doctoridBuilder = new StringBuilder("doctorid=");
                if (pageOutData.results != null && pageOutData.results.size() > 0) {
                    for (SearchConsultDoctorDTO item : pageOutData.results) {
                        item.pageName = getPageName();
                        item.btnName = "HomeSearch_DoctorItem_Button";
                        doctoridBuilder.append(item.doctorId).append(",");
                    }
                    int lastCommaIndex = doctoridBuilder.lastIndexOf(",");
                    if (lastCommaIndex == doctoridBuilder.length() - 1) {
                        doctoridBuilder.deleteCharAt(doctoridBuilder.length() - 1);
                    }
                    mDataList.addAll(pageOutData.results);
                    // A full page (20 results) keeps load-more enabled; a short page such as 7
                    // results ends paging.
                    if (pageOutData.results.size() == mInData.pageSize) {
                        mListView.loadMoreOnSuccessWithMore();
                    } else {
                        mListView.loadMoreOnFinish();
                    }
                } else {
                    mListView.loadMoreOnFinish();
                }

                mAdapter.notifyDataSetChanged();

                // Sent for every non-null response, even with no results; the doctor string is
                // then just "doctorid=".
                UTHelper.ctrlClicked("HomeSearch_DoctorItem_Keyword", keywordBuilder.toString(), new String[]{"pagenum=" + inData.pageNum,
                        doctoridBuilder.toString()});
                if (mDataList.size() <= 0) {
                    showEmptyView("没有找到结果哦");
                } else {
                    //第一页时定位到第0条数据
                    if (mInData.pageNum == 1) {
                        mListView.setSelection(0);
                    }
                }
            }
        }
    }

    /**
     * Shared by both callbacks: clears the call handle, stops the pull-to-refresh indicator and
     * hides the loading view.
     */
    private void onRequestFinish() {
        TaoLog.Logd(TAG, "searchConsultDoctor finish");
        mRemoteBusiness = null;
        mPullView.onRefreshComplete();
        dismissLoading();
    }

}
