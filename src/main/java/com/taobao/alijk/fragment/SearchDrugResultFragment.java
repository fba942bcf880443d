/*
 * Shows a drug search's results in a pull-to-refresh list and pages in more related web items at
 * the bottom. Fragment arguments supply the keyword, search type, an initial result, its request
 * and an optional delivery address. onCreate builds the SearchBusiness and the ProviderAdapter,
 * and initView renders the passed-in result without a request. Pull-down, the retry button and the
 * address broadcasts run a full search through requestData, while reaching the list bottom runs
 * requestNatureData for the next web page. Both answers come back through onSuccess and onError,
 * keyed by request type, and setUpDataList rebuilds the adapter list and resets mCurrentPageNum,
 * which load-more then advances.
 */
package com.taobao.alijk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.activity.SearchMainResultActivity;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.DividerProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.NatureResultAttentionProvider;
import com.taobao.alijk.adapter.provider.SearchB2CMedicineProvider;
import com.taobao.alijk.adapter.provider.SearchNoMedicineResultProvider;
import com.taobao.alijk.adapter.provider.SearchO2OShopItemProvider;
import com.taobao.alijk.adapter.provider.SearchViewMoreProvider;
import com.taobao.alijk.adapter.provider.VerticalDividerTitleViewProvider;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.in.SearchInData;
import com.taobao.alijk.business.out.MainSearchDrugsData;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.business.out.MainSearchWebItemOutData;
import com.taobao.alijk.business.out.MainSearchWebItemResultItem;
import com.taobao.alijk.business.out.SearchMedicineB2cItem;
import com.taobao.alijk.business.out.SearchMedicineO2oShopData;
import com.taobao.alijk.business.out.SearchNoMedicineData;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.model.DeliveryAddress;
import com.taobao.alijk.model.SearchViewMoreItemBean;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.provider.CardTitleTemplateProvider;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.view.ListViewDisplayGuiderView;
import com.taobao.diandian.util.TaoLog;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.tmall.wireless.ui.widget.TMListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Acts as its own listener three ways: the pull-down header calls onRefresh, the list's auto
 * load-more calls onLoadMore, and SearchBusiness reports back through onSuccess and onError.
 */
public class SearchDrugResultFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
        TMListView.loadMoreListener, IRemoteBusinessRequestListener {

    /**
     * Argument key under which onCreate reads the parcelable DeliveryAddress.
     */
    public static final String KEY_PARCEL_ADDRESS = "KEY_PARCEL_ADDRESS";
    private static final String TAG = "SearchDrugResultFragment";
    private TMPullToRefreshListView mPullListView;
    private String mSearchKey;
    private String mSearchType;
    private SearchBusiness mSearchBusiness;
    private SearchInData mSearchInData;
    private View mContentView;
    private ProviderAdapter mAdapter;
    /**
     * Latest full search result; it starts as the argument value and is replaced on each
     * successful TYPE_SEARCH_ALL_RESULT answer.
     */
    private MainSearchOutData mSearchResultOutData;
    private SearchMainResultActivity mSearchMainResultActivity;
    /**
     * When set, its coordinates and address take priority over the LocationManager fix in
     * requestData; the broadcast receiver overwrites it.
     */
    private DeliveryAddress mAddress;
    protected ListViewDisplayGuiderView listViewDisplayGuiderView;
    /**
     * Next page passed to getNatureList. setUpDataList sets it to 1 and raises it to 2 when the
     * first result already holds web items, and each non-empty load-more page adds one. Example: a
     * first search with 10 web items leaves it at 2, so load-more asks for page 2 with size 10.
     */
    private int mCurrentPageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every argument is read behind its own null check; with no Bundle the key and type become
        // empty strings and the data fields stay null.
        mSearchKey = getArguments() != null ? getArguments().getString("keyword") : "";
        mSearchType = getArguments() != null ? getArguments().getString("searchType") : "";
        mSearchResultOutData = getArguments() != null ? (MainSearchOutData) getArguments()
                .getSerializable("EXTRA_OUT_DATA") : null;
        mSearchInData = getArguments() != null ? (SearchInData) getArguments()
                .getSerializable("EXTRA_IN_DATA") : null;
        mAddress = getArguments() != null ? getArguments().getParcelable(KEY_PARCEL_ADDRESS) : null;

        // Registers this fragment so both request kinds are answered in onSuccess or onError.
        mSearchBusiness = new SearchBusiness();
        mSearchBusiness.setRemoteBusinessRequestListener(this);

        // Provider classes the adapter is built with, covering the bean kinds that setUpDataList
        // and load-more put into the list.
        List<Class<? extends IViewProvider>> providers = new LinkedList<Class<? extends IViewProvider>>();
        providers.add(SearchNoMedicineResultProvider.class);
        providers.add(SearchO2OShopItemProvider.class);
        providers.add(SearchB2CMedicineProvider.class);
        providers.add(SearchViewMoreProvider.class);
        providers.add(CardTitleTemplateProvider.class);
        providers.add(NatureResultAttentionProvider.class);
        providers.add(DividerProvider.class);
        providers.add(VerticalDividerTitleViewProvider.class);

        mAdapter = new ProviderAdapter(getContext(), providers);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up once and then kept. On reuse it is removed from its old
        // parent first, because adding a View that still has a parent throws
        // IllegalStateException.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.alijk_search_drug_result_fragment, null);
            initView();
        } else {
            ViewParent vp = mContentView.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(mContentView);
            }
        }
        return mContentView;
    }

    /**
     * Entry point for the address broadcast: shows the loading state, then runs a full search.
     */
    public void refresh() {
        showLoading(mContentView);
        requestData();
    }

    @Override
    public void onDestroy() {
        // Released here; requestNatureData rebuilds it lazily when it finds null.
        if (mSearchBusiness != null) {
            mSearchBusiness.destroy();
            mSearchBusiness = null;
        }
        // Pairs with the single registration in initView, which only runs when the view is first
        // inflated.
        if(mReceiver != null) {
            LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void initView() {
        RelativeLayout layout = (RelativeLayout) mContentView.findViewById(R.id.alijk_search_result_layout);
        setExcptionalViewContainer(layout);

        // Listens on the local broadcast manager for the two address actions; the receiver below
        // decides whether to reload.
        IntentFilter intentFilter = new IntentFilter("com.taobao.mobile.dipei.action.AddressMatched");
        intentFilter.addAction("com.taobao.mobile.dipei.action.Location.AddressChanged");
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).registerReceiver(mReceiver, intentFilter);
        mPullListView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_search_result_listview);
        // Only pull-from-top refresh is enabled; paging at the bottom comes from
        // enableAutoLoadMore, which calls onLoadMore on this fragment.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullListView.getRefreshableView().disablePreLoadOnScroll(true);
        mPullListView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Scroll and pull events are forwarded only when the host is a SearchMainResultActivity;
        // the same reference is later used to set the search bar alpha.
        if (null != getActivity() && getActivity() instanceof SearchMainResultActivity) {
            mSearchMainResultActivity = (SearchMainResultActivity) getActivity();
        }

        mPullListView.setOnRefreshListener(this);
        if (mSearchMainResultActivity != null) {
            mPullListView.setOnScrollListener(mSearchMainResultActivity);
            mPullListView.setOnPullEventListener(mSearchMainResultActivity);
            mPullListView.setOnPullScrollListener(mSearchMainResultActivity);
        }
        TMListView listView = mPullListView.getRefreshableView();
        listView.setAdapter(mAdapter);

        // The first render uses the result handed in through arguments with no request; without
        // one the empty view shows until a refresh. Exposure tracking is sent only for this
        // initial result.
        if (mSearchResultOutData != null) {
            setUpDataList(mSearchResultOutData, mSearchInData);
            maiDian(mSearchResultOutData);
        } else {
            showEmptyView();
        }
    }

    private void requestData() {
        // A fresh request object replaces the argument one on every search; setUpDataList later
        // reads its deliveryAddress for the shop card. An empty keyword is left unset.
        mSearchInData = new SearchInData();
        if (!TextUtils.isEmpty(mSearchKey)) {
            mSearchInData.key = mSearchKey;
        }
        // An explicit address wins; otherwise the current location fix is used, and if there is
        // none the coordinates and address keep their defaults.
        if (mAddress != null) {
            mSearchInData.longitude = mAddress.getLongitude();
            mSearchInData.latitude = mAddress.getLatitude();
            mSearchInData.deliveryAddress = mAddress.getAddress();
        } else {
            DdtLocation ddtLocation = LocationManager.getInstance().getLocation();
            if (ddtLocation != null) {
                mSearchInData.longitude = ddtLocation.getLongitude();
                mSearchInData.latitude = ddtLocation.getLatitude();
                mSearchInData.deliveryAddress = ddtLocation.getAddress();
            }
        }
        // Ten web items per page, the same threshold used to decide whether more pages remain.
        mSearchInData.websize = 10;
        mSearchBusiness.getSearchAllResultV2(mSearchInData);
    }

    private void requestNatureData() {
        if (null == mSearchBusiness) {
            mSearchBusiness = new SearchBusiness();
            mSearchBusiness.setRemoteBusinessRequestListener(this);
        }
        // Requests mCurrentPageNum with page size 10; onSuccess ends paging when a page returns
        // fewer than 10 items.
        mSearchBusiness.getNatureList(mSearchKey, mCurrentPageNum, 10);
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        requestData();
    }

    @Override
    protected void onRefreshBtnClick() {
        showLoading(mContentView);
        requestData();
    }

    @Override
    public void onLoadMore() {
        requestNatureData();
    }

    /**
     * Runs first in both callbacks, so loading and the pull header are cleared whatever the
     * outcome.
     */
    private void onRequestFinish() {
        dismissLoading();
        TaoLog.Logd(TAG, "getMedicineByKey finish");
        if (mPullListView != null) {
            mPullListView.onRefreshComplete();
        }
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requesttype, MtopResponse response) {
        onRequestFinish();
        // For a full search a network failure gets the net-error view; otherwise handleSidError
        // gets the first chance and the server message is shown only when it declines. A failed
        // page shows the message and marks load-more as failed on the list.
        if (requesttype == SearchBusiness.TYPE_SEARCH_ALL_RESULT) {
            if (ErrorNetCheck(response)) {
                showNetErrorView();
            } else {
                if (!handleSidError(remoteBusiness, response)) {
                    showError(response.getRetMsg());
                }
            }
        } else if (requesttype == SearchBusiness.TYPE_NATURE_LIST) {
            showError(response.getRetMsg());
            if (mPullListView != null) {
                mPullListView.getRefreshableView().loadMoreOnFail();
            }
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int requesttype, Object outData) {
        onRequestFinish();
        // Clears any error or empty view before new data is shown.
        hideAllExceptionView();
        if (outData != null) {
            if (requesttype == SearchBusiness.TYPE_SEARCH_ALL_RESULT) {
                // 获取结果成功 列表展示搜索数据
                mPullListView.setVisibility(View.VISIBLE);
                mSearchResultOutData = (MainSearchOutData) outData;
                setUpDataList(mSearchResultOutData, mSearchInData);
            } else if (requesttype == SearchBusiness.TYPE_NATURE_LIST) {
                // Load-more path: each item is tagged with this page's name, appended in place to
                // the adapter's existing list, and the page counter advances only when the page is
                // non-empty.
                final MainSearchWebItemOutData resultListData = (MainSearchWebItemOutData) outData;
                mPullListView.setVisibility(View.VISIBLE);
                if (null != resultListData && resultListData.data != null) {
                    List<MainSearchWebItemResultItem> resultItemList = resultListData.data;
                    for (MainSearchWebItemResultItem item : resultItemList) {
                        item.fromPage = getPageName();
                    }
                    if (null != resultItemList && resultItemList.size() > 0) {
                        if (mAdapter.getItemBeanList() != null) {
                            // Appends only when setUpDataList has already installed a list in the
                            // adapter.
                            mAdapter.getItemBeanList().addAll(resultItemList);
                        }
                        mCurrentPageNum ++;
                    }
                    if (null == resultItemList) {
                        mPullListView.getRefreshableView().loadMoreOnFinish(true);
                    } else if (resultItemList.size() < 10) {
                        mPullListView.getRefreshableView().loadMoreOnFinish(true);
                    } else {
                        mPullListView.getRefreshableView().loadMoreOnSuccessWithMore();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A payload without data also ends paging.
                    mPullListView.getRefreshableView().loadMoreOnFinish(true);
                }
            }
        }
    }

    /**
     * Rebuilds the whole list from a full search result. The shop card always comes first, then
     * the online-shop section when there are b2c items. When no drugs were found the shop card and
     * a no-medicine card carrying the keyword are used instead, and any web items are appended
     * last.
     */
    public void setUpDataList(MainSearchOutData outData, SearchInData inData) {
        if (null == outData) {
            showEmptyView();
        } else {
            List<IItemBean> dataList = new ArrayList<IItemBean>();
            if (mAdapter.getItemBeanList() != null) {
                mAdapter.getItemBeanList().clear();
            }
            mCurrentPageNum = 1;
            MainSearchDrugsData drugs = outData.drugs;
            if (null != drugs) {
                // Taken when there are b2c items or a shop; with b2c items but no shop, an empty
                // shop bean holding the request's delivery address stands in.
                if ((drugs.b2c != null && drugs.b2c.size() != 0) || drugs.o2oShop != null) {
                    if (drugs.o2oShop == null) {
                        SearchMedicineO2oShopData o2oShop = new SearchMedicineO2oShopData();
                        if (inData != null) {
                            o2oShop.deliveryAddress = inData.deliveryAddress;
                        }
                        dataList.add(o2oShop);
                    } else {
                        // The server's delivery address is kept and is only filled from the
                        // request when empty.
                        if (TextUtils.isEmpty(drugs.o2oShop.deliveryAddress) && (inData != null)) {
                            drugs.o2oShop.deliveryAddress = inData.deliveryAddress;
                        }
                        dataList.add(drugs.o2oShop);
                    }

                    // The b2c section is a divider, a title card on a white background, the items,
                    // then a view-more entry.
                    if (null != drugs.b2c && drugs.b2c.size() > 0) {
                        DividerProvider.DividerData dividerItemBean = new DividerProvider.DividerData(9, getResources()
                                .getColor(R.color.transparent));
                        dataList.add(dividerItemBean);

                        CardTitleTemplateProvider.CardTitleData titleItemBean = new CardTitleTemplateProvider.CardTitleData("在线商城");
                        titleItemBean.backgroundColor = getResources().getColor(R.color.white);
                        dataList.add(titleItemBean);

                        dataList.addAll(drugs.b2c);
                        SearchViewMoreItemBean moreDataItemBean = new SearchViewMoreItemBean();
                        // searchType is added only when non-empty; the keyword is URI-encoded so
                        // spaces or '&' cannot break the query, e.g. "a b" becomes "a%20b".
                        if (!TextUtils.isEmpty(mSearchType)) {
                            moreDataItemBean.openUrl = "alijk://page.alijk/searchDrugList?searchType=" + mSearchType
                                    + "&keyword=" + Uri.encode(mSearchKey);
                        } else {
                            moreDataItemBean.openUrl = "alijk://page.alijk/searchDrugList?keyword=" + Uri.encode(mSearchKey);
                        }
                        dataList.add(moreDataItemBean);
                    }
                } else {
                    SearchMedicineO2oShopData o2oShop = new SearchMedicineO2oShopData();
                    if (inData != null) {
                        o2oShop.deliveryAddress = inData.deliveryAddress;
                    }
                    dataList.add(o2oShop);

                    SearchNoMedicineData noMedicineData = new SearchNoMedicineData();
                    noMedicineData.keyword = mSearchKey;
                    dataList.add(noMedicineData);
                }

            } else {
                SearchMedicineO2oShopData o2oShop = new SearchMedicineO2oShopData();
                if (inData != null) {
                    o2oShop.deliveryAddress = inData.deliveryAddress;
                }
                dataList.add(o2oShop);

                SearchNoMedicineData noMedicineData = new SearchNoMedicineData();
                noMedicineData.keyword = mSearchKey;
                dataList.add(noMedicineData);
            }
            // Web items come with a title divider and only when non-empty, and they bump the page
            // so the first load-more asks for page 2.
            MainSearchWebItemOutData webs = outData.webs;
            if (webs != null) {
                if (webs.data != null && webs.data.size() > 0) {
                    VerticalDividerTitleViewProvider.DividerData dividerData = new VerticalDividerTitleViewProvider.DividerData("为您找到站内站外以下相关信息");
                    dataList.add(dividerData);
                    dataList.addAll(webs.data);
                    mCurrentPageNum++;
                }
            }
            if (null == dataList || dataList.size() == 0) {
                if (mSearchMainResultActivity != null) {
                    mSearchMainResultActivity.setSearchBarAlpha(255);
                }
                showEmptyView();
            } else {
                // Search bar alpha is 0 when results are shown and 255 with the empty view.
                if (mSearchMainResultActivity != null) {
                    mSearchMainResultActivity.setSearchBarAlpha(0);
                }
                mAdapter.setItemBeanList(dataList);
                mAdapter.notifyDataSetChanged();
                // Same rule as load-more: no web list or fewer than 10 items ends paging, while
                // exactly 10 leaves it open.
                if (null == webs || null == webs.data) {
                    mPullListView.getRefreshableView().loadMoreOnFinish(true);
                } else if (webs.data.size() < 10) {
                    mPullListView.getRefreshableView().loadMoreOnFinish(true);
                } else {
                    mPullListView.getRefreshableView().loadMoreOnSuccessWithMore();
                }
                // Called after every non-empty render; the helper creates the back-to-top view
                // only once.
                addListViewShowGuideView();
            }
        }

    }

    /**
     * Sends UT tracking for a search result: a "Module_BG" exposure with type=1 when a shop exists
     * and type=2 when b2c items exist, then one click event with the keyword and both item-id
     * lists.
     */
    private void maiDian(MainSearchOutData outData) {
        // UT
        if (null != outData) {
            MainSearchDrugsData drugs = outData.drugs;
            if (null != drugs) {
                String keyword = "keyword=" + mSearchKey;
                String o2oParam = "";
                StringBuilder o2oParamBuilder = new StringBuilder("O2Oitemid=");
                if (drugs.o2oShop != null) {
                    UTHelper.ctrlExposure(null, "Module_BG", new String[]{"type=1"});
                    if (drugs.o2oShop.items != null && drugs.o2oShop.items.size() > 0) {
                        for (SearchMedicineB2cItem item : drugs.o2oShop.items) {
                            if (item != null) {
                                // Builds an id list such as "O2Oitemid=11,22,", skipping null
                                // items.
                                o2oParamBuilder.append(item.itemId).append(",");
                            }
                        }
                        // The trailing comma is removed only when one was appended; with no usable
                        // items lastIndexOf returns -1, so "O2Oitemid=" stays as it is.
                        if (o2oParamBuilder.lastIndexOf(",") == o2oParamBuilder.length() - 1) {
                            o2oParamBuilder.deleteCharAt(o2oParamBuilder.length() - 1);
                        }
                    }
                }
                o2oParam = o2oParamBuilder.toString();
                String b2cParam = "";
                StringBuilder b2cParamBuilder = new StringBuilder("B2Citemid=");
                if (drugs.b2c != null && drugs.b2c.size() > 0) {
                    UTHelper.ctrlExposure(null, "Module_BG", new String[]{"type=2"});
                    for (SearchMedicineB2cItem item : drugs.b2c) {
                        if (item != null) {
                            b2cParamBuilder.append(item.itemId).append(",");
                        }
                    }
                    // Same trim as the shop list: "B2Citemid=5," becomes "B2Citemid=5".
                    if (b2cParamBuilder.lastIndexOf(",") == b2cParamBuilder.length() - 1) {
                        b2cParamBuilder.deleteCharAt(b2cParamBuilder.length() - 1);
                    }
                }
                b2cParam = b2cParamBuilder.toString();
                UTHelper.ctrlClicked("HomeSearch_Keyword", keyword, new String[]{o2oParam, b2cParam});
            }
        }
    }

    /**
     * 添加返回顶部按钮
     */
    protected void addListViewShowGuideView() {
        // The back-to-top view is added to the activity's content root, so it overlays the list,
        // and the null check creates it only once per fragment.
        ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
        if (listViewDisplayGuiderView == null) {
            listViewDisplayGuiderView = new ListViewDisplayGuiderView(getActivity());
            content.addView(listViewDisplayGuiderView);
            listViewDisplayGuiderView.setBackToTopClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Posted to the list's message queue, so the smooth scroll to the first row
                    // runs on the list's own thread after the click returns.
                    mPullListView.post(new Runnable() {

                        @Override
                        public void run() {
                            mPullListView.getRefreshableView().smoothScrollToPosition(0);
                        }
                    });

                }
            });
            listViewDisplayGuiderView.setViewVisible(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    /**
     * Stores whatever address the broadcast carries, and a broadcast without one clears mAddress
     * so the next search falls back to the location fix. It reloads only when an address is
     * present, and exceptions from the reload are caught and printed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mAddress = intent.getParcelableExtra("AddressHelper_Address");
            try {
                if (mAddress != null) {
                    refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
