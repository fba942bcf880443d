/*
 * Shows keyword search results for medicines in a pull-to-refresh list: a header with the delivery
 * address and one nearby shop's first item, a sort bar, then a paged list of items. Every request
 * goes through requestData, which sends the shared mInData (query, order, sort, page and
 * coordinates) through SearchMedicineBusiness and gets its answer in onSuccess or onError. Sort
 * taps, pull-to-refresh, the refresh button and address broadcasts set pageNum to 1, while
 * load-more increments it. onSuccess clears the list only on page 1 and appends otherwise. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, updates the
 * coordinates and queries again when the address changes.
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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.activity.MainSearchResultActivity;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchB2CMedicineProvider;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.business.SearchMedicineBusiness;
import com.taobao.alijk.business.in.SearchMedicineInData;
import com.taobao.alijk.business.out.SearchMedicineB2cItem;
import com.taobao.alijk.business.out.SearchMedicineO2oShopData;
import com.taobao.alijk.business.out.SearchMedicineOutData;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.model.DeliveryAddress;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.utils.AlijkConstant;
import com.taobao.alijk.utils.Utils;
import com.taobao.alijk.view.iconfont.IconFont;
import com.taobao.alijk.view.stickheaderlayout.PlaceHoderHeaderLayout;
import com.taobao.alijk.view.widget.JKUrlImageView;
import com.taobao.diandian.util.TaoLog;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;
import com.tmall.wireless.ui.widget.TMListView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The fragment is its own pull-to-refresh, load-more and network listener, so all the callbacks
 * below share this instance's fields, above all mInData and mDataList.
 */
public class SearchMedicineFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, TMListView.loadMoreListener, IRemoteBusinessRequestListener {

    private static final String TAG = "SearchMedicineFragment";
    /**
     * Inflated once and kept; later onCreateView calls detach it from its old parent instead of
     * inflating again, so views, list rows and request state carry over.
     */
    private View mContentView;
    /**
     * Taken from the "keyword" argument, or empty when there are no arguments, and copied into
     * mInData.query on every request.
     */
    private String mSearchKey;
    private TMPullToRefreshListView mPullView;
    private TMListView mListView;
    private ProviderAdapter mAdapter;
    /**
     * onSuccess edits this list in place and then calls notifyDataSetChanged, so it relies on the
     * adapter using this same instance.
     */
    private List<IItemBean> mDataList;
    /**
     * Handle of the request in flight: set by requestData and cleared by onRequestFinish. If a new
     * request starts while it is non-null, it is destroyed first.
     */
    private RemoteBusiness mRemoteBusiness;
    /**
     * Created lazily on the first request and reused for every later one, then destroyed in
     * onDestroy.
     */
    private SearchMedicineBusiness mBusiness;
    /**
     * One request object mutated in place by sorting, paging and address changes, and passed to
     * every request.
     */
    private SearchMedicineInData mInData = new SearchMedicineInData();

    private RelativeLayout mRlAddress;
    private View mO2oMedicineLayout;
    /**
     * Sort bar that moves between mSortContainer, a list header that scrolls, and
     * mCommonSortContainer, which stays fixed in the layout, so it sticks at the top once scrolled
     * past.
     */
    private View mSortInfoView;
    private FrameLayout mSortContainer;
    private FrameLayout mCommonSortContainer;

    private View mSortIntegrateView;
    private View mSortSellView;
    private View mSortPriceView;

    private static final int ORDER_BY_INTEGRATE = 1; // sort by integrate
    private static final int ORDER_BY_SELL = 2; // sort by sell
    private static final int ORDER_BY_PRICE = 3; // sort by price
    private static final int SORT_ASC = 1; // sort asc
    private static final int SORT_DESC = 2; // sort desc

    /**
     * Shown in the address line when no address is known, or when a received address has empty
     * text.
     */
    private static final String LOCATION_ERROR = "您的定位失败，无法定位到附近大药房";
    /**
     * Shown when an address exists but the response carries no nearby shop.
     */
    private static final String LOCATION_EMPTY = "您附近没有这类药品，换个地址再试试";

    /**
     * Handed to MainSearchResultActivity, but only when that activity hosts this fragment.
     */
    private PlaceHoderHeaderLayout placeHoderHeaderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipUT(true);
        mSearchKey = getArguments() != null ? getArguments().getString("keyword") : "";
        // Both actions reach the same receiver, which reads its address from the same extra key
        // for either one.
        IntentFilter filter = new IntentFilter("com.taobao.mobile.dipei.action.AddressMatched");
        filter.addAction("com.taobao.mobile.dipei.action.Location.AddressChanged");

        // Registered for the whole fragment lifetime on the application context's local manager;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).registerReceiver(mReceiver, filter);
        // Default query: integrated order, descending, first page of 20. pageSize also decides in
        // onSuccess whether more pages may exist.
        mInData.orderBy = ORDER_BY_INTEGRATE;
        mInData.sort = SORT_DESC;
        mInData.pageNum = 1;
        mInData.pageSize = 20;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The first call builds the views, resolves the address and fires the first request. Later
        // calls return the same view.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.alijk_search_medicine_fragment,
                    container, false);
            placeHoderHeaderLayout = (PlaceHoderHeaderLayout) mContentView.findViewById(R.id.alijk_search_medicine_holder);
            if(placeHoderHeaderLayout != null){
                if(getActivity() instanceof MainSearchResultActivity){
                    MainSearchResultActivity mainSearchResultActivity = (MainSearchResultActivity)getActivity();
                    mainSearchResultActivity.setPlaceHolder(this, placeHoderHeaderLayout);
                }
            }
            initView(inflater);
            // initView must run before the else branch below, which reads mRlAddress. initAddress
            // must run before the request so the coordinates are already in mInData.
            initAddress();
            if (mAddress != null) {
                mInData.latitude = mAddress.getLatitude();
                mInData.longitude = mAddress.getLongitude();
            } else {
                TextView tvAddress = ((TextView) mRlAddress.findViewById(R.id.alijk_search_o2o_shop_address));
                if (tvAddress != null) {
                    tvAddress.setText(LOCATION_ERROR);
                }
            }
            requestDataAndPullView();
        }else {
            // On a repeat call the cached view may still be attached to its previous container.
            // Android rejects adding a child that already has a parent, so it is removed first.
            ViewParent viewParent = mContentView.getParent();
            if(viewParent != null){
                ((ViewGroup)viewParent).removeView(mContentView);
            }
        }

        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Destroying the business object and unregistering the receiver stop further network
        // callbacks and address broadcasts from reaching this fragment.
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).unregisterReceiver(mReceiver);
        }
        if (mDataList != null) {
            mDataList.clear();
        }
        super.onDestroy();
    }

    /**
     * Builds the list with two header views, the address/shop block and the sort bar. It sets up
     * sticky sorting through a scroll listener and attaches a provider adapter backed by
     * mDataList.
     */
    private void initView(LayoutInflater inflater) {

        mCommonSortContainer = (FrameLayout) mContentView.findViewById(R.id.alijk_sort_container);

        mPullView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_search_medicine_listview);
        mPullView.getRefreshableView().disablePreLoadOnScroll(true);
        mPullView.setOnRefreshListener(this);
        // With auto load-more enabled, reaching the end of the list calls onLoadMore on this
        // fragment.
        mPullView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        // 新建layout返回给列表
        View o2oMedicineView = LayoutInflater.from(getActivity()).inflate(R.layout.alijk_search_o2o_medicine_view, null);

        // Both parts of the top header start hidden; updateO2OMedicineView shows them once the
        // first page has arrived.
        mRlAddress = (RelativeLayout) o2oMedicineView.findViewById(R.id.ddt_search_o2o_address_layout);
        mRlAddress.setVisibility(View.GONE);

        mO2oMedicineLayout = o2oMedicineView.findViewById(R.id.alijk_search_o2o_medicine_layout);
        mO2oMedicineLayout.setVisibility(View.GONE);

        FrameLayout container = new FrameLayout(getActivity());
        container.addView(o2oMedicineView);
        mPullView.addHeaderView(container);

        // This wrapper holds the sort bar while it scrolls with the list. Its fixed 39dp height,
        // set below, keeps the header's space when the bar is moved out to mCommonSortContainer,
        // so the rows do not jump.
        mSortContainer = new FrameLayout(getActivity());

        mSortInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.alijk_search_b2c_medicine_sort, null);
        // INVISIBLE keeps the bar's space; updateSortView makes it visible once results arrive.
        mSortInfoView.setVisibility(View.INVISIBLE);

        mSortIntegrateView = mSortInfoView.findViewById(R.id.alijk_sort_integrate);
        // Each sort tap restarts at page 1 and queries again. The integrated and sales orders are
        // always descending.
        mSortIntegrateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.ctrlClicked("HomeSearch_Med_Mul_Button");
                mInData.pageNum = 1;
                mInData.orderBy = ORDER_BY_INTEGRATE;
                mInData.sort = SORT_DESC;
                requestDataAndPullView();
            }
        });
        mSortSellView = mSortInfoView.findViewById(R.id.alijk_sort_sell);
        mSortSellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.ctrlClicked("HomeSearch_Med_Sell_Button");
                mInData.pageNum = 1;
                mInData.orderBy = ORDER_BY_SELL;
                mInData.sort = SORT_DESC;
                requestDataAndPullView();
            }
        });
        mSortPriceView = mSortInfoView.findViewById(R.id.alijk_sort_price);
        mSortPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.ctrlClicked("HomeSearch_Med_Price_Button");
                mInData.pageNum = 1;
                // Price toggles direction. A repeated tap flips DESC (2) to ASC (1) and back,
                // while switching to price from another order always starts at DESC.
                if (mInData.orderBy == ORDER_BY_PRICE) {
                    if (mInData.sort == SORT_ASC) {
                        mInData.sort = SORT_DESC;
                    } else {
                        mInData.sort = SORT_ASC;
                    }
                } else {
                    mInData.orderBy = ORDER_BY_PRICE;
                    mInData.sort = SORT_DESC;
                }
                requestDataAndPullView();
            }
        });
        mSortContainer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Utils.dip2px(getActivity(), 39)));
        mSortContainer.addView(mSortInfoView);
        mPullView.addHeaderView(mSortContainer);

        // Makes the sort bar sticky by comparing the on-screen top of mSortContainer with the top
        // of the fragment's content view.
        mPullView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Window y of the content view's top. It is measured lazily, on each scroll until a
            // positive value is found, because it reads 0 before layout.
            private int statusBarY = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                if (statusBarY <= 0) {
                    int[] location = new int[2];
                    mContentView.getLocationInWindow(location);
                    statusBarY = location[1];
                }


                if (statusBarY > 0) {

                    int[] location = new int[2];
                    mSortContainer.getLocationInWindow(location);

                    // A non-positive y for the wrapper is ignored, so the bar stays where it is in
                    // that case.
                    if (location[1] > 0) {
                        // Example: with the content top at y=200, a wrapper at y=190 has reached
                        // the top, so the bar moves into the fixed container, and at y=250 it
                        // moves back. The child-count checks make each move happen once, and the
                        // bar is always removed from one parent before it is added to the other.
                        if (location[1] <= statusBarY) {
                            if (mCommonSortContainer.getChildCount() <= 0) {

                                mSortContainer.removeAllViews();
                                mCommonSortContainer.addView(mSortInfoView);
                            }

                        } else {

                            if (mSortContainer.getChildCount() <= 0) {

                                mCommonSortContainer.removeAllViews();
                                mSortContainer.addView(mSortInfoView);
                            }
                        }
                    }

                }
            }
        });

        mListView = mPullView.getRefreshableView();

        // The adapter gets a single provider class, the B2C medicine provider, for its rows.
        List<Class<? extends IViewProvider>> viewProviders = new ArrayList<>();
        viewProviders.add(SearchB2CMedicineProvider.class);

        mAdapter = new ProviderAdapter(getContext(), viewProviders);
        mDataList = new ArrayList<>();
        mAdapter.setItemBeanList(mDataList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Fills the top header from one response. The address line is always updated. The shop card is
     * shown only when the shop has at least one item, and only that first item is displayed.
     */
    private void updateO2OMedicineView(final SearchMedicineO2oShopData data) {
        mRlAddress.setVisibility(View.VISIBLE);

        TextView tvAddress = (TextView) mRlAddress.findViewById(R.id.alijk_search_o2o_shop_address);
        // Three cases: no address gives LOCATION_ERROR, an address without a shop gives
        // LOCATION_EMPTY, otherwise the send_to string is followed by the address text.
        if (mAddress != null) {
            if (data == null) {
                tvAddress.setText(LOCATION_EMPTY);
            } else {
                tvAddress.setText(getString(R.string.send_to) + mAddress.getAddress());
            }
        } else {
            tvAddress.setText(LOCATION_ERROR);
        }
        // Opens the address-selection activity by class name through ActivityJumpUtil; the
        // listener is set again on every first-page response.
        mRlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTHelper.ctrlClicked("HomeSearch_Med_Add_Button");
                ActivityJumpUtil.getInstance().switchPanel(getContext(), "com.taobao.alijk.activity.SelectAddressActivity");
            }
        });

        if (data != null && data.items != null && data.items.size() > 0) {
            final SearchMedicineB2cItem item = data.items.get(0);
            mO2oMedicineLayout.setVisibility(View.VISIBLE);

            // The click handler reads data.items.get(0) when tapped, from the response captured
            // here. It passes both ids to the detail screen as longs under "shop_id" and
            // "medicine_id".
            mO2oMedicineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTHelper.ctrlClicked(null, "HomeSearch_Med_O2OItem_Button",
                            new String[]{"itemId=" + Long.valueOf(data.items.get(0).itemId)});
                    // 跳转详情
                    Bundle bundle = new Bundle();
                    bundle.putLong("shop_id", Long.valueOf(data.shopId));
                    bundle.putLong("medicine_id", Long.valueOf(data.items.get(0).itemId));
                    ActivityJumpUtil.getInstance().switchPanel(getContext(), "com.taobao.alijk.activity.ProductDetailActivity", bundle);
                }
            });

            JKUrlImageView productIcon = (JKUrlImageView) mO2oMedicineLayout.findViewById(R.id.drug_img);
            if (productIcon != null) {
                productIcon.setImageUrl(item.pic);
                productIcon.setPlaceHoldImageResId(R.drawable.ddt_place_holder_brand_default);
                productIcon.setErrorImageResId(R.drawable.ddt_place_holder_brand_default);

                ImageView rxImage = (ImageView) mO2oMedicineLayout.findViewById(R.id.rx_icon);
                TextView priceTxt = (TextView) mO2oMedicineLayout.findViewById(R.id.sales);
                // Item type 1 shows the rx_icon image and hides the sales text, and any other type
                // does the reverse. This toggling runs only when the drug_img view exists.
                if (item.type == 1) {
                    rxImage.setVisibility(View.VISIBLE);
                    priceTxt.setVisibility(View.GONE);
                } else {
                    rxImage.setVisibility(View.GONE);
                    priceTxt.setVisibility(View.VISIBLE);
                }
            }
            TextView titleTxt = (TextView) mO2oMedicineLayout.findViewById(R.id.drug_name);
            if (titleTxt != null) {
                titleTxt.setText(item.title);
            }
            TextView shopTxt = (TextView) mO2oMedicineLayout.findViewById(R.id.shop_name);
            if (shopTxt != null) {
                shopTxt.setText(data.shopName);
            }
            // The price view is formatted by AlijkConstant.setDetailPrice at size 14. The variable
            // is then reused for the sales view, which gets data.minPrice followed by a fixed
            // suffix.
            TextView priceTxt = (TextView) mO2oMedicineLayout.findViewById(R.id.price);
            if (priceTxt != null) {
                AlijkConstant.setDetailPrice(getContext(), priceTxt, item.price, null, 14);
            }
            priceTxt = (TextView) mO2oMedicineLayout.findViewById(R.id.sales);
            if (priceTxt != null) {
                priceTxt.setText(data.minPrice + "元起送");
            }
            ImageView imageView = (ImageView) mO2oMedicineLayout.findViewById(R.id.delivery_img);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                // deliveryType 1 and 2 each pick their own badge drawable; any other value hides
                // the badge.
                if (data.deliveryType == 1) {
                    imageView.setImageResource(R.drawable.alijk_search_o2o_medicine_1hour);
                } else if (data.deliveryType == 2) {
                    imageView.setImageResource(R.drawable.alijk_search_o2o_medicine_city);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            mO2oMedicineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Styles one sort tab and makes the whole sort bar visible. The title uses the selected colour
     * when enable is true and grey otherwise. For a tab with arrows, only the arrow matching
     * sortType is lit, and only when the tab is selected. Example: orderBy=PRICE and sort=ASC (1)
     * light the price title and its asc arrow, while the desc arrow stays grey.
     */
    private void updateSortView(View sortView, String title, boolean enable, boolean withArrow, int sortType) {
        mSortInfoView.setVisibility(View.VISIBLE);
        if (sortView != null) {
            TextView textView = (TextView) sortView.findViewById(R.id.alijk_sort_name);
            if (textView != null) {
                textView.setText(title);
                if (enable) {
                    textView.setTextColor(0xFF00B4A4);
                } else {
                    textView.setTextColor(0xFF666666);
                }
            }

            View arrowView = sortView.findViewById(R.id.alijk_sort_arrow);
            if (arrowView != null) {
                if (withArrow) {
                    arrowView.setVisibility(View.VISIBLE);
                    IconFont iconFont = (IconFont) sortView.findViewById(R.id.alijk_asc_arrow);
                    if (iconFont != null) {
                        if (enable && sortType == SORT_ASC) {
                            iconFont.setTextColor(0xFF00B4A4);
                        } else {
                            iconFont.setTextColor(0xFFaaaaaa);
                        }
                    }
                    iconFont = (IconFont) sortView.findViewById(R.id.alijk_desc_arrow);
                    if (iconFont != null) {
                        if (enable && sortType == SORT_DESC) {
                            iconFont.setTextColor(0xFF00B4A4);
                        } else {
                            iconFont.setTextColor(0xFFaaaaaa);
                        }
                    }
                } else {
                    arrowView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The single entry point for first load, sort taps and address changes; it only forwards to
     * requestData.
     */
    private void requestDataAndPullView() {
        requestData();
    }

    /**
     * Keeps only one request handle: the previous one is destroyed before a new call replaces it.
     * The current keyword is copied in, the loading view is shown, and the response arrives in
     * onSuccess or onError. Callers set pageNum before calling.
     */
    private void requestData() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.destroy();
        }
        if (mBusiness == null) {
            mBusiness = new SearchMedicineBusiness();
            mBusiness.setRemoteBusinessRequestListener(this);
        }
        mInData.query = mSearchKey;
        mRemoteBusiness = mBusiness.getMedicineByKey(mInData);
        showLoading(mContentView);
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh and the refresh button both restart at page 1 and keep the current order
        // and sort.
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
        // Advances the page before requesting. If that page fails, onError rolls it back by one,
        // so the next load-more asks for the same page.
        mInData.pageNum += 1;
        requestData();
    }

    @Override
    public void showEmptyView() {
        // Hides the list, headers included, and shows the empty container. Tapping it opens a web
        // page built from the URL-encoded keyword through Util.openAlijk.
        mPullView.setVisibility(View.GONE);
        View empty = mContentView.findViewById(R.id.empty_container);
        empty.setVisibility(View.VISIBLE);
        if (empty != null) {
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTHelper.ctrlClicked("HomeSearch_Med_FindMed_Button");
                    String url = "https://find.alihealth.cn/drugs?keyword=" + Uri.encode(mSearchKey);
                    Util.openAlijk(getContext(), url, false);
                }
            });
        }
    }

    @Override
    public void hideAllExceptionView() {
        // Undoes showEmptyView. onSuccess calls it first, so any successful response brings the
        // list back.
        super.hideAllExceptionView();
        View empty = mContentView.findViewById(R.id.empty_container);
        empty.setVisibility(View.GONE);
        mPullView.setVisibility(View.VISIBLE);
    }

    /**
     * Both callbacks act only on keyword-search responses; other request types are ignored.
     */
    @Override
    public void onError(RemoteBusiness remoteBusiness, Object request, int requestType, MtopResponse response) {
        // medicine search by keyword
        if (requestType == SearchMedicineBusiness.TYPE_GET_MEDICINEBYKEY) {
            TaoLog.Loge(TAG, "getMedicineByKey api error:" + response.getRetCode() + " msg:" + response.getRetMsg());
            // A first-page failure, or a failure while nothing is loaded, clears the list and
            // shows either the network-error view or the message plus the empty view;
            // ErrorNetCheck decides which.
            if (mInData.pageNum == 1 || mDataList.size() <= 0) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();

                if (ErrorNetCheck(response)) {
                    showNetErrorView();
                } else {
                    showError(response.getRetMsg());
                    showEmptyView();
                }
            } else {
                // On a later page the loaded rows stay, load-more is marked failed and pageNum is
                // rolled back. For example, a failed page 3 leaves pageNum at 2.
                showError(response.getRetMsg());
                mListView.loadMoreOnFail();
                mInData.pageNum -= 1;
            }
            onRequestFinish();
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object request, int requestType, Object result) {
        hideAllExceptionView();
        // medicine search by keyword
        if (requestType == SearchMedicineBusiness.TYPE_GET_MEDICINEBYKEY) {
            onRequestFinish();
            if (result == null) {
                TaoLog.Loge(TAG, "getMedicineByKey api success: data = null");
                if (mInData.pageNum == 1) {
                    mDataList.clear();
                    showEmptyView();
                }
            } else {
                SearchMedicineInData inData = (SearchMedicineInData) request;
                SearchMedicineOutData outData = (SearchMedicineOutData) result;
                // ut
                String key = "keyword=" + inData.query;
                // Builds comma-separated id lists for the analytics event and removes the trailing
                // comma. For example, ids 11 and 12 give O2Oitemid=11,12, while an empty list
                // leaves only the prefix because lastIndexOf returns -1.
                StringBuilder o2oItemIds = new StringBuilder("O2Oitemid=");
                if (outData.o2oShop != null && outData.o2oShop.items != null) {
                    for (SearchMedicineB2cItem o2oItem : outData.o2oShop.items) {
                        o2oItemIds.append(o2oItem.itemId);
                        o2oItemIds.append(",");
                    }
                    if (o2oItemIds.lastIndexOf(",") == o2oItemIds.length() - 1) {
                        o2oItemIds.deleteCharAt(o2oItemIds.length() - 1);
                    }
                }
                if (mInData.pageNum == 1) {
                    mDataList.clear();
                    updateO2OMedicineView(outData.o2oShop);
                    // With no B2C items, the sort bar is taken out of its scrolling wrapper.
                    // Otherwise all three tabs are restyled from the current order and sort, with
                    // arrows only on price.
                    if (outData.b2c == null || outData.b2c.size() <= 0) {
                        mSortContainer.removeAllViews();
                    } else {
                        updateSortView(mSortIntegrateView, "综合排序", mInData.orderBy == ORDER_BY_INTEGRATE, false, mInData.sort);
                        updateSortView(mSortSellView, "销量优先", mInData.orderBy == ORDER_BY_SELL, false, mInData.sort);
                        updateSortView(mSortPriceView, "价格", mInData.orderBy == ORDER_BY_PRICE, true, mInData.sort);
                    }
                }
                TaoLog.Logi(TAG, "show data from net");
                StringBuilder b2cItemIds = new StringBuilder("B2Citemid=");
                if (outData.b2c != null && outData.b2c.size() > 0) {
                    for (SearchMedicineB2cItem item : outData.b2c) {
                        // Each row carries the page name and button name, which its provider can
                        // use for click tracking.
                        item.pageName = getPageName();
                        item.btnName = "HomeSearch_Med_B2CItem_Button";
                        b2cItemIds.append(item.itemId);
                        b2cItemIds.append(",");
                    }
                    if (b2cItemIds.lastIndexOf(",") == b2cItemIds.length() - 1) {
                        b2cItemIds.deleteCharAt(b2cItemIds.length() - 1);
                    }
                    mDataList.addAll(outData.b2c);
                    // A full page, exactly pageSize (20 by default), means more may exist; a
                    // shorter or empty page ends load-more. Example: 20 items keeps paging, 7
                    // items stops it.
                    if (outData.b2c.size() == mInData.pageSize) {
                        mListView.loadMoreOnSuccessWithMore();
                    } else {
                        mListView.loadMoreOnFinish();
                    }
                } else {
                    mListView.loadMoreOnFinish();
                }
                mAdapter.notifyDataSetChanged();

                UTHelper.ctrlClicked("HomeSearch_Med_Keyword", key,
                        new String[]{"pagenum=" + inData.pageNum, o2oItemIds.toString(), b2cItemIds.toString()});
                // After a first page, the list jumps back to the first row, so a new sort or a
                // refresh starts at the top.
                if (mInData.pageNum == 1 && mDataList.size() > 0) {
                    mListView.setSelection(0);
                }
                // The empty view appears only when there are no rows and no shop at all; a shop
                // without B2C items still shows the header over an empty list.
                if (mDataList.size() <= 0 && outData.o2oShop == null) {
                    showEmptyView();
                }
            }
        }
    }

    /**
     * Shared ending for keyword requests: it clears the in-flight handle, stops the pull indicator
     * and hides loading. onSuccess calls it before handling the data, onError after.
     */
    private void onRequestFinish() {
        TaoLog.Logd(TAG, "getMedicineByKey finish");
        mRemoteBusiness = null;
        mPullView.onRefreshComplete();
        dismissLoading();
    }

    // region 地址选择
    private DeliveryAddress mAddress;

    /**
     * Handles both address actions. With an address extra, it updates the coordinates and header
     * text, stores the address and reloads page 1. Without one, nothing changes. Any exception
     * inside is caught and printed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeliveryAddress address = intent.getParcelableExtra("AddressHelper_Address");
            try {
                if (address != null) {
                    mInData.longitude = address.getLongitude();
                    mInData.latitude = address.getLatitude();
                    TextView tvAddress = (TextView) findViewById(R.id.alijk_search_o2o_shop_address);
                    if (tvAddress != null) {
                        if (!TextUtils.isEmpty(address.getAddress())) {
                            tvAddress.setText(getString(R.string.send_to) + address.getAddress());
                        } else {
                            tvAddress.setText(LOCATION_ERROR);
                        }
                    }
                    // Stored so that later responses build the address line in
                    // updateO2OMedicineView from the new address.
                    mAddress = address;
                    mInData.pageNum = 1;
                    requestDataAndPullView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fills mAddress from LocationManager's current location, but only when no address is set yet.
     * If no location is available, mAddress stays null and the header shows LOCATION_ERROR.
     */
    private void initAddress() {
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
}
