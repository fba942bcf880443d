/*
 * Lets the user pick a province and city. It requests a region list through SearchBusiness, shows
 * the groups in the left list and the selected group's cities in the right list, and offers
 * text-matched suggestions in a separate list. onSuccess keeps the response in mOutData, stamps
 * each city with its province and the caller's page hash code, and inserts a synthetic recommended
 * group at index 0. That group holds the current-location row followed by the stored city history.
 * Location state lives in mCurCityData and is updated from LocationManager, the location and
 * connectivity broadcasts and RefreshLocateEvent; refreshTopData copies it into the recommended
 * row. Receivers and the EventBus registration made in onCreate are undone in onDestroy.
 */
package com.taobao.alijk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.adapter.AddressMatchAdapter;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.DiseaseCityProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleProvider;
import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.out.DiseaseCitiesItem;
import com.taobao.alijk.business.out.DiseaseCitiesOutData;
import com.taobao.alijk.business.out.DiseaseCityItem;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.event.RefreshLocateEvent;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchDataManager;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.utils.MessageUtils;
import com.taobao.alijk.view.NewSearchBarView;
import com.taobao.diandian.util.TaoLog;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.tmall.wireless.ui.widget.TMListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The activity is its own callback for search bar actions, text edits in the search field and
 * remote request results.
 */
public class DiseaseSelectCityListActivity extends DdtBaseActivity  implements NewSearchBarView.NewSearchBarListener, TextWatcher, IRemoteBusinessRequestListener {

    private NewSearchBarView mSearchBarView;
    private EditText mSearchEditTv;

    private RelativeLayout mProvinceCityLayout;
    protected TMPullToRefreshListView mProvinceListView;
    private ProviderAdapter mProvinceAdapter;
    protected TMPullToRefreshListView mCityListView;
    private ProviderAdapter mCityAdapter;

    private ListView mSearchAssociateKeyListView;
    private AddressMatchAdapter   mSearchAssociateKeyAdapter;

    /**
     * Null until the first successful region response; afterwards result[0] is the recommended
     * group added by onSuccess, so server groups start at index 1.
     */
    private DiseaseCitiesOutData mOutData;

    /**
     * Source of the location row's label and value, with value "" after a failed location. Its
     * fields are copied into the recommended row, so refreshTopData must run after each change.
     */
    protected DiseaseCityItem mCurCityData = new DiseaseCityItem();
    private List<DiseaseCityItem>  mHistoryCityList;

    private String mCityCode;
    private String mLocationCity;

    private SearchBusiness mSearchBusiness;
    /**
     * Comes from the starting intent, defaulting to 0. It is stamped on every city item and passed
     * back in AddressSelectEvent.
     */
    private int requestPageHashCode;

    /**
     * Set by RefreshLocateEvent and by the settings dialog. While set, a failed location brings up
     * the settings prompt, and onResume retries location once and clears it.
     */
    private boolean mRelocate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alijk_disease_select_city_layout);
        Intent intent = getIntent();
        // Returning here skips every later setup step, so nothing is registered and no request is
        // sent.
        if (intent == null) {
            finish();
            return;
        }
        requestPageHashCode = intent.getIntExtra(SearchUtils.PAGE_HASH_CODE,0);

        // Order matters: initView creates the views and adapters used by initActionBar and
        // initListener, initData sets a label that initAddress then overwrites, and initBusiness
        // must run before getAddressData uses mSearchBusiness.
        initView();
        initActionBar();
        initData();
        initAddress();
        initListener();
        registerReceiver();

        initBusiness();

        getAddressData();
    }

    private void initData() {
        // The history is read once here and later appended by initTopData behind the location row.
        mHistoryCityList = SearchDataManager.getInstance().getCityHistory();
        //如果还未出来成功，显示定位中...
        mCurCityData.label = "定位中...";
    }

    private void initAddress() {
        // With no known location the row shows the failure text, and an update is started unless
        // one is already running; its result arrives through mLocationReceiver.
        DdtLocation location = LocationManager.getInstance().getLbsLocation();
        if(location == null) {
            showAddress(null);
            if(!LocationManager.getInstance().getIsLocating()) {
                LocationManager.getInstance().updateLocation(null);
            }
        } else {
            showAddress(location);
        }
    }

    private void showAddress(DdtLocation location) {
        // Both branches set the label, so the placeholder from initData never survives this call.
        if(location==null) {
            mCurCityData.label = "定位失败！点击重试";
            mCurCityData.value = "";
        } else {
            mLocationCity = location.getCityName();
            mCityCode = location.getCityId();
            mCurCityData.label = mLocationCity;
            mCurCityData.value = mCityCode;
        }
    }

    /**
     * 刷新推荐数据
     * 如果已经有数据了，只刷新定位框
     * 定位结束之后，如果已经选中推荐，刷新对应的界面
     */
    private void refreshTopData(){
        // Acts only after a region response has arrived, relying on result[0] being the
        // recommended group whose first city is the location row.
        if(mOutData!=null && mOutData.result!=null && mOutData.result.get(0)!=null && mOutData.result.get(0).slist != null){

            DiseaseCityItem cityTopItem = mOutData.result.get(0).slist.get(0);
            if(cityTopItem!=null){
                cityTopItem.isTop = true;
                cityTopItem.isRecommend = true;
                // The flags and hash code are set again along with the label and value, so the row
                // stays a location row even if the list was rebuilt.
                cityTopItem.value = mCurCityData.value;
                cityTopItem.label = mCurCityData.label;
                cityTopItem.requestPageHashCode = requestPageHashCode;
                // The city list is repainted only while the recommended group is selected, because
                // otherwise it is showing another province's cities.
                if(mOutData.result.get(0).isSelected){
                    mCityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 初始化推荐数据
     * 第一行是定位， 后面是历史选择
     */
    private DiseaseCitiesItem initTopData(){

        DiseaseCitiesItem diseaseCitiesItem = new DiseaseCitiesItem();
        // Value "000" marks this synthetic group; searchFromKey excludes it from province matches
        // by this value.
        diseaseCitiesItem.value = "000";
        diseaseCitiesItem.label = "推荐";
        diseaseCitiesItem.isSelected = true;
        diseaseCitiesItem.slist = new ArrayList<DiseaseCityItem>();

        DiseaseCityItem cityTopItem = new DiseaseCityItem();
        cityTopItem.isTop = true;
        cityTopItem.isRecommend = true;
        cityTopItem.value = mCurCityData.value;
        cityTopItem.label = mCurCityData.label;
        // The history size is kept on the location row, 0 when there is no history; with three
        // history entries this is 3 and slist ends up with four items.
        cityTopItem.cityCount = mHistoryCityList != null ? mHistoryCityList.size() : 0;
        cityTopItem.requestPageHashCode = requestPageHashCode;
        // Because this first row has isTop set, setUpCityList adds no extra header row to this
        // group.
        diseaseCitiesItem.slist.add(0,cityTopItem);

        if(mHistoryCityList!=null && mHistoryCityList.size()>0){
            for(DiseaseCityItem cityItem: mHistoryCityList){
                if(cityItem != null){
                    // The history items themselves are changed in place, not copied.
                    cityItem.requestPageHashCode = requestPageHashCode;
                }
            }
            diseaseCitiesItem.slist.addAll(mHistoryCityList);
        }
        return diseaseCitiesItem;
    }

    private void initView() {
        mSearchBarView = (NewSearchBarView) findViewById(R.id.search_bar_view);
        mSearchBarView.setType(0);
        mSearchBarView.setListener(this);
        mSearchEditTv = mSearchBarView.getInputEditText();
        mSearchAssociateKeyListView = (ListView) findViewById(R.id.search_key_list);
        mSearchAssociateKeyAdapter = new AddressMatchAdapter();
        mSearchAssociateKeyListView.setAdapter(mSearchAssociateKeyAdapter);

        mProvinceCityLayout = (RelativeLayout) findViewById(R.id.select_city_layout);
        mProvinceListView = (TMPullToRefreshListView) findViewById(R.id.select_province_view);
        // Pull-to-refresh is turned off; the wrappers only supply their inner list views.
        mProvinceListView.setMode(PullToRefreshBase.Mode.DISABLED);
        TMListView proListView = mProvinceListView.getRefreshableView();
        List<Class<? extends IViewProvider>> providers = new LinkedList<Class<? extends IViewProvider>>();
        providers.add(VerticalLineIconTitleProvider.class);
        mProvinceAdapter = new ProviderAdapter(this, providers);
        proListView.setAdapter(mProvinceAdapter);

        //响应点击事件
        mProvinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<IItemBean> dataList = setUpDataList(position);
                if(dataList == null || dataList.size() == 0){
                    showEmptyView();
                    return;
                }

                mProvinceAdapter.setItemBeanList(dataList);
                mProvinceAdapter.notifyDataSetChanged();

                List<IItemBean> citiesList = setUpCityList(position);

                if(citiesList == null || citiesList.size() == 0){
                    return;
                }
                mCityAdapter.setItemBeanList(citiesList);
                mCityAdapter.notifyDataSetChanged();
                mCityListView.getRefreshableView().setSelection(0);

            }
        });


        mCityListView = (TMPullToRefreshListView) findViewById(R.id.select_city_view);
        mCityListView.setMode(PullToRefreshBase.Mode.DISABLED);
        TMListView cityListView = mCityListView.getRefreshableView();
        List<Class<? extends IViewProvider>> cityProviders = new LinkedList<Class<? extends IViewProvider>>();
        cityProviders.add(DiseaseCityProvider.class);
        mCityAdapter = new ProviderAdapter(this, cityProviders);
        cityListView.setAdapter(mCityAdapter);
        // Loading, error and empty views from the base class are shown inside the province and
        // city layout.
        setExcptionalViewContainer(mProvinceCityLayout);
    }

    private void initActionBar() {
        mSearchBarView.setHint(getResources().getString(R.string.alijk_search_city_hint));
        // Lets the search field take focus from touch so the user can type straight away.
        mSearchEditTv.setFocusableInTouchMode(true);
    }

    private void initListener(){
        mSearchEditTv.addTextChangedListener(this);
        // A tapped suggestion is posted as a sticky event, so a subscriber that registers after
        // this post still receives it; the activity then closes.
        mSearchAssociateKeyAdapter.setOnItemClickListener(new AddressMatchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DiseaseCityItem content) {

                EventBus.getDefault().postSticky(new AddressSelectEvent(
                                content.getCityCode(),
                                content.getProvinceCode(),
                                content.getCityName(),
                                content.getProvinceName(),
                                requestPageHashCode)
                );
                finish();
            }
        });
    }

    private void initBusiness(){
        mSearchBusiness = new SearchBusiness();
        mSearchBusiness.setRemoteBusinessRequestListener(this);
    }

    /**
     * Scheduled by afterTextChanged. It reads the current trimmed text, does nothing when it is
     * blank, and otherwise swaps the suggestion list in for the province and city layout when
     * there are matches, or swaps it back out when there are none.
     */
    private Runnable mSearchSuggestRunnable = new Runnable() {
        @Override
        public void run() {
            if(mSearchEditTv == null || mSearchEditTv.getText() == null) {
                return;
            }
            String key = mSearchEditTv.getText().toString().trim();
            if(TextUtils.isEmpty(key)) {
                return;
            }
            List<DiseaseCityItem> keyWords = searchFromKey(key);
            if(keyWords.size() > 0) {
                mSearchAssociateKeyAdapter.setData(keyWords);
                mSearchAssociateKeyAdapter.notifyDataSetChanged();
                showOrHideAssociateKeyView(View.VISIBLE);
            } else {
                showOrHideAssociateKeyView(View.GONE);
            }
        }
    };

    /**
     * Matching uses a plain, case-sensitive substring test. A province whose label contains the
     * key becomes a new item carrying only the province label and code; for example, key "江"
     * matches a group labelled "浙江".
     */
    private List<DiseaseCityItem> searchFromKey(String key){
        List<DiseaseCityItem> keyList = new ArrayList<DiseaseCityItem>();
        if(mOutData == null || mOutData.result == null){
            return keyList;
        }
        List<DiseaseCitiesItem> result = mOutData.result;
        for(int i = 0; i<result.size(); i++){
            DiseaseCitiesItem citiesItem = result.get(i);
            if(citiesItem!=null){
                if(!TextUtils.isEmpty(citiesItem.label) && citiesItem.label.contains(key) && !"000".equals(citiesItem.value)){
                    DiseaseCityItem provinceItem = new DiseaseCityItem();
                    provinceItem.provinceLabel = citiesItem.label;
                    provinceItem.provinceCode = citiesItem.value;
                    keyList.add(provinceItem);
                }

                // 直辖市把重复的去掉
                if(i>4){
                    if (citiesItem.slist != null && citiesItem.slist.size() > 0) {
                        for (int j = 0; j < citiesItem.slist.size(); j++) {
                            DiseaseCityItem cityItem = citiesItem.slist.get(j);
                            // A city is left out when its value equals its group's value, or when
                            // it is a top or recommended row, such as a header inserted by
                            // setUpCityList.
                            if (!TextUtils.isEmpty(cityItem.label) && cityItem.label.contains(key)
                                    && !citiesItem.value.equals(cityItem.value) && !cityItem.isTop && !cityItem.isRecommend) {
                                keyList.add(cityItem);
                            }
                        }
                    }
                }
            }
        }
        return keyList;
    }

    private void registerReceiver() {
        // Location results arrive on the local broadcast manager under this action string, while
        // connectivity changes come through the system broadcast.
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).
                registerReceiver(mLocationReceiver, new IntentFilter("LocationManager.ACTION_LOCATION"));
        getActivity().registerReceiver(mNetChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The check avoids registering twice; registration is what lets onEventMainThread receive
        // RefreshLocateEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 监听网络变化
     */
    private BroadcastReceiver mNetChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a connectivity change with no known location, a new location attempt starts.
            // If a location is already known, the row is refreshed from it instead.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) &&
                    LocationManager.getInstance().getLbsLocation() == null) {
                // 当是网络变化并且之前没定位到数据的时候重新定位
                LocationManager.getInstance().updateLocation(null);
            } else if(LocationManager.getInstance().getLbsLocation() != null) {
                DdtLocation location = LocationManager.getInstance().getLbsLocation();
                mLocationCity = location.getCityName();
                mCityCode = location.getCityId();
                mCurCityData.label = mLocationCity;
                mCurCityData.value = mCityCode;
                refreshTopData();
            }
        }
    };

    /**
     * Repeats the region request; a new response replaces mOutData and gets a fresh recommended
     * group.
     */
    public void onRefreshBtnClicked(View view) {
        getAddressData();
    }

    /**
     * 监听定位事件
     */
    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The success flag defaults to false, so an intent without the extra is handled as a
            // failure.
            if ("LocationManager.ACTION_LOCATION".equals(intent.getAction())) {
                boolean success = intent.getBooleanExtra(
                        "LocationManager.ACTION_LOCATION.EXTRA.IS.SUCCESS", false);
                TaoLog.Logi(TAG, "BroadcastReceiver:" + intent.getAction() + " success:" + success);
                if(success){
                    // On success the location is read back from LocationManager rather than from
                    // the intent.
                    DdtLocation location = LocationManager.getInstance().getLbsLocation();
                    mLocationCity = location.getCityName();
                    mCityCode = location.getCityId();
                    mCurCityData.label = mLocationCity;
                    mCurCityData.value = mCityCode;
                    refreshTopData();
                } else {
                    mCurCityData.label = "定位失败！点击重试";
                    mCurCityData.value = "";
                    refreshTopData();
                    // The settings prompt is shown only when the user explicitly asked for a
                    // relocation, not on ordinary failures.
                    if(mRelocate) {
                        isEnabledLocation();
                    }
                }
            }
        }
    };

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object requestContext, int requestType, MtopResponse apiResult) {
        // Any failed request replaces the content with the error view; only the region list
        // request also shows the server message.
        dismissLoading();
        hideAllExceptionView();
        showErrorView();
        if (requestType == SearchBusiness.TYPE_REGION_LIST) {
            MessageUtils.showToast(apiResult.getRetMsg());
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int requestType, Object data) {
        dismissLoading();
        hideAllExceptionView();
        // A null payload only hides the loading indicator and shows nothing else.
        if (data != null) {
            if (requestType == SearchBusiness.TYPE_REGION_LIST) {
                mProvinceListView.onRefreshComplete();
                mOutData = (DiseaseCitiesOutData) data;
                // Province code, label and hash code are written onto each city, so a city item on
                // its own carries everything needed for a search result or selection.
                for(DiseaseCitiesItem citiesItem : mOutData.result){
                    if (citiesItem.slist == null) {
                        continue;
                    }
                    for(DiseaseCityItem cityItem : citiesItem.slist){
                        cityItem.provinceCode = citiesItem.value;
                        cityItem.provinceLabel = citiesItem.label;
                        cityItem.requestPageHashCode = requestPageHashCode;
                    }
                }
                DiseaseCitiesItem provinceTopItem = initTopData();
                // Inserting at 0 shifts every server group up by one, which refreshTopData and the
                // index checks in searchFromKey rely on.
                mOutData.result.add(0, provinceTopItem);
                // The recommended group starts out selected, and its cities fill the right list.
                List<IItemBean> dataList = setUpDataList(0);
                if(dataList == null || dataList.size() == 0){
                    showEmptyView();
                    return;
                }
                mProvinceAdapter.setItemBeanList(dataList);
                mProvinceAdapter.notifyDataSetChanged();

                List<IItemBean> citiesList = setUpCityList(0);
                if(citiesList == null || citiesList.size() == 0){
                    return;
                }
                mCityAdapter.setItemBeanList(citiesList);
                mCityAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Exactly the group at index is marked selected and all others are cleared; an index outside
     * the list leaves none selected. A new list is returned, but it holds the same group objects
     * as mOutData.
     */
    public List<IItemBean> setUpDataList(int index) {
        List<IItemBean> dataList = new ArrayList<IItemBean>();
        if(mOutData != null && mOutData.result != null && mOutData.result.size() > 0) {
            for(int i =0 ; i < mOutData.result.size();i++){
                if(i==index){
                    mOutData.result.get(i).isSelected = true;
                } else {
                    mOutData.result.get(i).isSelected =false;
                }
            }
            if (mOutData.result != null) {
                dataList.addAll(mOutData.result);
            }
        }
        return dataList;
    }

    /**
     * This changes mOutData in place. If the group's first city is not a top row, a header row
     * with value "0", an empty label and the group's province fields is inserted at the front. A
     * group [A, B] becomes [header, A, B] on the first call and stays unchanged on later calls.
     */
    public List<IItemBean> setUpCityList(int index) {
        List<IItemBean> dataList = new ArrayList<IItemBean>();
        if (mOutData != null && mOutData.result != null && mOutData.result.get(index) != null) {
            DiseaseCitiesItem citiesItem = mOutData.result.get(index);
            List<DiseaseCityItem> citiesList = citiesItem.slist;
            if (citiesList != null && citiesList.size() > 0
                    ) {
                DiseaseCityItem cityTopItem = citiesList.get(0);
                if(!cityTopItem.isTop){
                    DiseaseCityItem cityItem = new DiseaseCityItem();
                    cityItem.isTop = true;
                    cityItem.isRecommend = false;
                    cityItem.value = "0";
                    cityItem.label = "";
                    cityItem.provinceCode = citiesItem.value;
                    cityItem.provinceLabel = citiesItem.label;
                    cityItem.requestPageHashCode = requestPageHashCode;
                    citiesList.add(0, cityItem);
                }
                if (citiesList != null && citiesList.size() > 0) {
                    dataList.addAll(citiesList);
                }
            }
        }
        return dataList;
    }

    /**
     * EventBus calls this on the main thread. It acts only when no location is known: it flags the
     * relocation, shows the locating text in the row and starts an update.
     */
    public void onEventMainThread(RefreshLocateEvent event){
        if(event != null) {
            if (LocationManager.getInstance().getLbsLocation() == null) {
                mRelocate = true;
                //如果还未出来成功，显示定位中...
                mCurCityData.label = "定位中...";
                refreshTopData();
                LocationManager.getInstance().updateLocation(null);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text hides both the suggestions and the close button.
        if(s.length() == 0) {
            showOrHideAssociateKeyView(View.GONE);
            mSearchBarView.setCloseButtonVisibility(View.GONE);
        } else {
            mSearchBarView.setCloseButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cancelling before re-posting debounces typing, so a burst of keystrokes runs one search
        // 200 ms after the last one.
        if(s.length() != 0) {
            mLoginUtil.getSafeHandler().removeCallbacks(mSearchSuggestRunnable);
            mLoginUtil.getSafeHandler().postDelayed(mSearchSuggestRunnable, 200);
        } else {
            showOrHideAssociateKeyView(View.GONE);
        }
    }

    /**
     * The result comes back through onSuccess or onError, and both hide the loading indicator.
     */
    private void getAddressData() {
        showLoading();
        mSearchBusiness.requestRegionList();
    }

    /**
     * 点击删除按钮，隐藏输入法软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused text field that hits the search bar's close button, the
        // soft keyboard is hidden before normal dispatch.
        boolean result;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (mSearchBarView.isClickCloseBtn(ev)) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && v != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when the window
            // does not handle them.
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }

    /**
     * The view's window position is compared with the touch point, and edges count as outside
     * because the tests are strict. For a field at (0, 100) with width 500 and height 80, a touch
     * at (250, 150) returns false and one at (250, 200) returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // A null or non-text focused view always counts as a touch outside.
        return true;
    }

    private void showOrHideAssociateKeyView(int visibility) {
        // Only one of the suggestion list and the province and city layout is visible at a time;
        // values other than GONE and VISIBLE are ignored.
        if(visibility == View.GONE) {
            mSearchAssociateKeyListView.setVisibility(View.GONE);
            mProvinceCityLayout.setVisibility(View.VISIBLE);
        } else if(visibility == View.VISIBLE) {
            mSearchAssociateKeyListView.setVisibility(View.VISIBLE);
            mProvinceCityLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // The listener is detached before destroy so no result callback reaches this finishing
        // activity.
        if (mSearchBusiness != null) {
            mSearchBusiness.setRemoteBusinessRequestListener(null);
            mSearchBusiness.destroy();
            mSearchBusiness = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unRegisterBroadcastReceivers();
        super.onDestroy();
    }

    /**
     * Both receivers are removed from the same managers they were registered with in
     * registerReceiver.
     */
    private void unRegisterBroadcastReceivers() {
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).unregisterReceiver(mLocationReceiver);
        getActivity().unregisterReceiver(mNetChangeReceiver);
    }

    /**
     * when location service is off and no location is known,
     * tip user to set it on.
     *
     * @return false if the tip dialog was shown
     */
    private boolean isEnabledLocation() {

        android.location.LocationManager lm =
                (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The flag stays false when neither GPS nor network location is enabled, and also when the
        // query throws.
        boolean isOpen = false;
        try {
            if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) &&
                    !lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                isOpen = false;
            } else {
                isOpen = true;
            }
        } catch (Exception e) {
            TaoLog.Loge(TAG, "lm.isProviderEnabled exception:" + e);
        }

        DdtLocation location =LocationManager.getInstance().getLbsLocation();

        // The prompt appears only when both providers are off and no location is known at all.
        if (!isOpen && location == null) {
            MessageUtils.showDialog(DiseaseSelectCityListActivity.this, "定位服务未开启", "阿里健康需要您的位置信息,请在系统设置中,打开“定位服务”并允许“阿里健康”获取您的位置。", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Setting the flag makes onResume retry location once the user comes back from
                    // system settings.
                    mRelocate = true;
                    dialog.dismiss();
                    Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(i);
                }
            }, true);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Clearing the flag first means the retry happens only once per request, even if location
        // still fails.
        if(mRelocate && LocationManager.getInstance().getLbsLocation()==null){
            mRelocate=false;
            LocationManager.getInstance().updateLocation(null);
        }
    }

    @Override
    public void onCloseClick() {
        // Setting empty text also goes through the TextWatcher callbacks, which hide the close
        // button.
        mSearchEditTv.setText("");
        showOrHideAssociateKeyView(View.GONE);
    }

    @Override
    public void onSearchBarClick() {

    }
}
