/*
 * Shows a disease wiki page as a tabbed, pull-to-refresh list whose rows come from a
 * provider-based adapter. onCreate turns the fragment arguments into one DiseaseWikiInData request
 * object. Each tab selection rewrites that object's content type, and for the treatment tab its
 * location, then sends it through SearchBusiness. onSuccess stores the reply in outData.disease
 * and rebuilds mDataList through initData; the treatment reply is cached so returning to that tab
 * needs no new request. A catalogue button gathers the title rows for the hosting activity, which
 * calls back OnCatalogItemClick to jump to a row, and tab clicks and stay times are reported
 * through UTHelper.
 */
package com.taobao.alijk.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.activity.DiseaseWikiActivity;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.CenterTitleCircleIconProvider;
import com.taobao.alijk.adapter.provider.DividerProvider;
import com.taobao.alijk.adapter.provider.DoctorInfoOneStarProvider;
import com.taobao.alijk.adapter.provider.HospitalInCityContainerProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.IconTextTextViewProvider;
import com.taobao.alijk.adapter.provider.LineDividerProvider;
import com.taobao.alijk.adapter.provider.SelectHospitalProvider;
import com.taobao.alijk.adapter.provider.TitleContentProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleContentProvider;
import com.taobao.alijk.adapter.provider.WikiSectionTitleProvider;
import com.taobao.alijk.adapter.provider.WikiTabTitleProvider;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.in.DiseaseWikiInData;
import com.taobao.alijk.business.out.DiseaseCatalogItem;
import com.taobao.alijk.business.out.MainSearchDiseaseData;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.event.ScrollStateEvent;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.view.NewSearchBarView;
import com.taobao.alijk.view.WikiTabTitleView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Acts as its own refresh, tab, network and search-bar listener, so every callback lands on this
 * instance and reads or changes the shared wikiInData request.
 */
public class DiseaseWikiFragment extends  SearchOutBaseFragment implements PullToRefreshBase.OnRefreshListener, WikiTabTitleView.OnTabSelectListener, IRemoteBusinessRequestListener,
        NewSearchBarView.NewSearchBarListener {

    private NewSearchBarView searchBarView;

    private WikiTabTitleView wikiTabTitleView;

    /**
     * Created only when arguments exist; with none it stays null, and onCreateView then skips
     * preselecting a tab.
     */
    private DiseaseWikiInData wikiInData;
    /**
     * Row title to jump to after a successful load; scrollToItem clears it, so the jump happens at
     * most once.
     */
    public String subTitle;

    private LinearLayout mHeaderViewContainer;

    /**
     * Last treatment-tab reply, set by onSuccess and afterUpdateVisitData, so onTabSelect can
     * redraw that tab without a request.
     */
    public MainSearchDiseaseData treatmentDiseaseData;

    /**
     * Start time and label of the current tab; together they give the stay time reported when the
     * tab changes or the fragment is destroyed.
     */
    public long enterTabTimeMs;
    public String lastTabName;

    /**
     * Per-tab selection counters, kept for the fragment's lifetime and sent as the running total
     * with each click event.
     */
    public int outlineClickTimes;
    public int treatmentTabClickTimes;
    public int nursingTabClickTimes;
    public int diagnoseTabClickTimes;
    public int visitTabClickTimes;



    private SearchBusiness mBusiness;

    private FrameLayout mListViewContainer;

    // -1 means no tab has been selected yet
    public int lastTabId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            wikiInData = new DiseaseWikiInData();
            // A missing content-type key falls back to 1; the other numeric keys fall back to 0.
            wikiInData.contentType = arguments.getInt(SearchUtils.CONTENT_TYPE, 1);
            wikiInData.id = arguments.getLong(SearchUtils.DISEASE_ID);
            wikiInData.latitude = arguments.getDouble(SearchUtils.DISEASE_WIKI_LATITUDE);
            wikiInData.longitude = arguments.getDouble(SearchUtils.DISEASE_WIKI_LONGITUDE);
            // Province and city default to empty strings rather than null.
            wikiInData.provId = arguments.getString("prov_id", "");
            wikiInData.cityId = arguments.getString("city_id", "");

            subTitle = arguments.getString(SearchUtils.DISEASE_SUB_TITLE);
        }
        mBusiness = new SearchBusiness();
        mBusiness.setRemoteBusinessRequestListener(this);

        // Base-class settings are fixed here, before any reply arrives, so every initData run sees
        // them.
        mMaxDoctorCount = 10;
        needAddTreatmentLevel1Card = true;
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initShowMaskNone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. When it is reused, it must first
        // leave its old parent, because a view with a parent cannot be added to another container.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.alijk_disease_wiki_layout, container, false);
            initView(inflater);
        } else {
            ViewParent aParent = mContentView.getParent();
            if (aParent != null ) {
                ((ViewGroup) aParent).removeView(mContentView);
            }
        }
        // Marks the tab that matches the requested content type each time the view is returned.
        if (wikiTabTitleView != null && wikiInData != null) {
            wikiTabTitleView.setTitleSelected(wikiInData.contentType);
        }

        setExcptionalViewContainer(mListViewContainer);

        return mContentView;
    }

    private void initView(LayoutInflater inflater) {
        mHeaderViewContainer = (LinearLayout) mContentView.findViewById(R.id.header_container);
        mListViewContainer = (FrameLayout) mContentView.findViewById(R.id.list_view_container);
        // The search bar is added to the header before the tab view, so the bar sits above the
        // tabs.
        searchBarView = new NewSearchBarView(getContext());
        searchBarView.setType(1);
        searchBarView.setHint("搜症状或药品");
        searchBarView.setValue(mSearchKey);
        searchBarView.setListener(this);

        mHeaderViewContainer.addView(searchBarView);

        wikiTabTitleView = new WikiTabTitleView(getContext());
        wikiTabTitleView.setTabSelectListener(this);

        mHeaderViewContainer.addView(wikiTabTitleView);

        mListView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_list_view);
        // Only pull-down is enabled; releasing it calls onRefresh, which reloads the current tab.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);

        // The adapter picks a view provider for each row by these classes. addCommonProviders adds
        // the base class's providers to the same list, so it must run before ProviderAdapter is
        // built from the list.
        List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
        providers.add(DividerProvider.class);
        providers.add(WikiTabTitleProvider.class);
        providers.add(WikiSectionTitleProvider.class);
        providers.add(VerticalLineIconTitleContentProvider.class);
        providers.add(CenterTitleCircleIconProvider.class);
        providers.add(TitleContentProvider.class);
        providers.add(LineDividerProvider.class);
        providers.add(SelectHospitalProvider.class);
        providers.add(HospitalInCityContainerProvider.class);
        providers.add(IconTextTextViewProvider.class);
        providers.add(DoctorInfoOneStarProvider.class);
        super.addCommonProviders(providers);

        mAdapter = new ProviderAdapter(getActivity(), providers);

        mListView.setAdapter(mAdapter);

    }

    @Override
    public String getPageName() {
        return "DiseaseWikiPage";
    }

    /**
     * The loading view is shown first; the reply ends it in onSuccess or onError.
     */
    private void requestData() {
        showLoading(mContentView);
        mBusiness.getDiseaseSearchWiki(wikiInData);
    }

    @Override
    public void onTabSelect(int id) {
        if (id == WikiTabTitleView.TREATMENT_TAB) {
            // With a chosen district, the city and province ids are sent and the coordinates are
            // zeroed. Otherwise the current location is used. If there is no location either, the
            // coordinates from the arguments or an earlier call stay in place.
            if (districtData != null) {
                wikiInData.cityId = districtData.cityId;
                wikiInData.provId = districtData.provId;
                wikiInData.longitude  = 0;
                wikiInData.latitude = 0;
            } else {
                DdtLocation location = LocationManager.getInstance().getLocation();
                if(location != null) {
                    wikiInData.longitude  = location.getLongitude();
                    wikiInData.latitude = location.getLatitude();
                }
            }
            wikiInData.contentType = SearchUtils.DISEASE_TREATMENT;

            UTHelper.ctrlClicked(getPageName(),"VisitTabClick");
            visitTabClickTimes++;
            UTHelper.ctrlClicked(getPageName(),"TabPageNavigationClickCount", "click_count=就诊," + visitTabClickTimes);

            // No cached reply means a network load. Otherwise the cached disease data is put back
            // into outData, which already exists because the cache is only filled after outData
            // holds a reply, and the list is rebuilt locally.
            if (treatmentDiseaseData == null) {
                requestData();
            } else {
                outData.disease = treatmentDiseaseData;
                initTreatmentInfo();
                addListViewShowGuideView();
                setListViewGuiderIdleState();
                initData();
            }
        } else if (id == WikiTabTitleView.OUT_LINE_TAB) {
            wikiInData.contentType = SearchUtils.DISEASE_ABSTRACT;


            UTHelper.ctrlClicked(getPageName(),"OutlineTabClick");
            outlineClickTimes++;
            UTHelper.ctrlClicked(getPageName(),"TabPageNavigationClickCount", "click_count=概要," + outlineClickTimes);

            // The outline, remedy, diagnose and nursing tabs always reload from the network; none
            // of them is cached.
            requestData();
        } else if (id == WikiTabTitleView.REMEDY_TAB) {
            wikiInData.contentType = SearchUtils.DISEASE_CURE;


            UTHelper.ctrlClicked(getPageName(),"TreatmentTabClick");
            treatmentTabClickTimes++;
            UTHelper.ctrlClicked(getPageName(),"TabPageNavigationClickCount", "click_count=治疗," + treatmentTabClickTimes);

            requestData();

        } else if (id == WikiTabTitleView.DIAGNOSE_TAB) {
            wikiInData.contentType = SearchUtils.DISEASE_DIAGNOSE;


            UTHelper.ctrlClicked(getPageName(),"DiagnoseTabClick");
            diagnoseTabClickTimes++;
            UTHelper.ctrlClicked(getPageName(),"TabPageNavigationClickCount", "click_count=诊断," + diagnoseTabClickTimes);

            requestData();
        } else if (id == WikiTabTitleView.NURSING_TAB) {
            wikiInData.contentType = SearchUtils.DISEASE_NURSING;


            UTHelper.ctrlClicked(getPageName(),"NursingTabClick");
            nursingTabClickTimes++;
            UTHelper.ctrlClicked(getPageName(),"TabPageNavigationClickCount", "click_count=护理," + nursingTabClickTimes);

            requestData();
        }



        // The previous tab's stay time is logged only on a real switch. For example, entering the
        // outline tab at 1000 ms and selecting diagnose at 6000 ms logs the outline name with
        // 5000. Reselecting the same tab logs nothing but still restarts the timer below.
        if (lastTabId != id && lastTabId != -1) {
            long stayTimeMs = System.currentTimeMillis() - enterTabTimeMs;
            UTHelper.ctrlClicked(getPageName(),"TabPageStayTime", "stay_time="+lastTabName +"," + stayTimeMs);
        }

        enterTabTimeMs = System.currentTimeMillis();
        lastTabId = id;
        // The label is updated only after the log above, so that log carries the previous tab's
        // name.
        if (id == WikiTabTitleView.TREATMENT_TAB) {
            lastTabName = "就诊";
        } else if (id == WikiTabTitleView.OUT_LINE_TAB) {
            lastTabName = "概要";
        } else if (id == WikiTabTitleView.REMEDY_TAB) {
            lastTabName = "治疗";
        } else if (id == WikiTabTitleView.DIAGNOSE_TAB) {
            lastTabName = "诊断";
        } else if (id == WikiTabTitleView.NURSING_TAB) {
            lastTabName = "护理";
        }
    }

    @Override
    protected void addDividerBetweenLevel1Level2() {
        // Appends a white divider row between level-1 and level-2 cards.
        DividerProvider.DividerData data = new DividerProvider.DividerData(15, Color.WHITE);
        mDataList.add(data);
    }

    @Override
    protected void beforeUpdateVisitData() {
        // Base-class hooks around a visit-data update: treatment info is refreshed before it, and
        // the result is cached after it so a later tab switch shows the latest data.
        initTreatmentInfo();
    }

    @Override
    protected void afterUpdateVisitData () {
        treatmentDiseaseData = outData.disease;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    @Override
    protected void onRefreshBtnClick() {
        requestData();
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requestType, MtopResponse mtopResponse) {
        // Clears the loading and refresh indicators before showing the error view, so the spinner
        // and the error view are never shown together.
        hideAllExceptionView();
        dismissLoading();
        mListView.onRefreshComplete();
        showErrorView();
        showError(mtopResponse.getRetMsg());

    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int requestType, Object result) {
        hideAllExceptionView();
        dismissLoading();
        mListView.onRefreshComplete();
        // A null result only stops the indicators; the list keeps its previous rows.
        if (result != null) {
            // Only disease-wiki replies are handled here; any other request type goes to the base
            // class.
            if (requestType == SearchBusiness.TYPE_DISEASE_WIKI) {
                MainSearchDiseaseData data = (MainSearchDiseaseData) result;
                // outData is created on the first reply and reused afterwards; only its disease
                // field is replaced.
                if(outData==null){
                    outData = new MainSearchOutData();
                }
                outData.disease = data;
                initTreatmentInfo();
                setHospitalSelected();
                initData();

                // Runs after initData because it searches the freshly built mDataList for the
                // target title.
                scrollToItem();
                addListViewShowGuideView();
                setListViewGuiderIdleState();

                // For treatment content, the reply is cached for later tab switches. An idle
                // scroll event is posted to run after this callback, so subscribers see the list
                // at rest.
                if (wikiInData.contentType == WikiTabTitleView.TREATMENT_TAB) {
                    treatmentDiseaseData = data;
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ScrollStateEvent(AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
                        }
                    });
                }
            } else {
                super.onSuccess(remoteBusiness, context, requestType, result);
            }
        }
    }

    @Override
    protected void addListViewShowGuideView() {
        super.addListViewShowGuideView();

        // Replaces any earlier scroll listener each time this method runs. While the list is
        // dragged, the first of the guider's three views is hidden on the treatment tab and shown
        // on the others; once the list stops, the idle layout comes back.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listViewDisplayGuiderView == null) {
                    return;
                }
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    if (wikiInData.contentType == WikiTabTitleView.TREATMENT_TAB) {
                        listViewDisplayGuiderView.setViewVisible(View.GONE, View.VISIBLE, View.GONE);
                    } else {
                        listViewDisplayGuiderView.setViewVisible(View.VISIBLE, View.VISIBLE, View.GONE);
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    setListViewGuiderIdleState();
                }
                // Each scroll-state change, not only idle, is broadcast on EventBus.
                EventBus.getDefault().post(new ScrollStateEvent(scrollState));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listViewDisplayGuiderView != null) {
                    // Shows the last visible position against the total; for example, first 10,
                    // visible 6 and total 40 show "16" of "40".
                    listViewDisplayGuiderView.setShownTotalCount("" + (firstVisibleItem+visibleItemCount), "" + totalItemCount);
                }
                // Stored for the catalogue click handler, which uses them to pick the selected
                // entry.
                listFirstVisiblePosition = firstVisibleItem;
                listVisibleItemCount = visibleItemCount;
            }
        });
        listViewDisplayGuiderView.setCatalogueClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (mDataList != null) {
                    boolean haveFirstCatalog = false;
                    boolean haveLocateSetSelected = false;
                    List<DiseaseCatalogItem> items = new ArrayList<DiseaseCatalogItem>();
                    // The index i is a position in mDataList. It is stored so that
                    // OnCatalogItemClick can select that same position in the list.
                    for (int i=0; i<mDataList.size(); ++i) {
                        IItemBean item = mDataList.get(i);
                        if (item != null && item instanceof DiseaseCatalogItem.GetTitleTextInterface) {
                            DiseaseCatalogItem.GetTitleTextInterface info = (DiseaseCatalogItem.GetTitleTextInterface) item;
                            DiseaseCatalogItem catalogItem = new DiseaseCatalogItem();
                            catalogItem.catalogName = info.getTitleText();
                            catalogItem.catalogLevel = info.getLevel();
                            // Only the first level-1 title in the list is flagged as the first
                            // catalog entry.
                            if (catalogItem.catalogLevel == CARD_LEVEL1) {
                                if (!haveFirstCatalog) {
                                    haveFirstCatalog = true;
                                    catalogItem.isFirstCatalog = true;
                                }
                            }
                            catalogItem.indexInListView = i;

                            // the first catalog entry inside the visible range is marked as selected
                            if (i >= listFirstVisiblePosition && i < (listFirstVisiblePosition+listVisibleItemCount)) {
                                // At most one entry is selected. With listFirstVisiblePosition 5
                                // and listVisibleItemCount 4, the first title row at index 5 to 8
                                // is chosen; if no title row falls in that range, none is
                                // selected.
                                if (!haveLocateSetSelected) {
                                    catalogItem.isSelected = true;
                                    haveLocateSetSelected = true;
                                }
                            }

                            items.add(catalogItem);
                        }
                    }

                    if (!TextUtils.isEmpty(getPageName())) {
                        UTHelper.ctrlClicked(getPageName(),"NavigationButtonClick");
                    }
                    ((DiseaseWikiActivity)getActivity()) .openCatalogFilter(items);
                }
            }
        });
    }

    /**
     * At rest, the treatment tab shows only the third guider view, while the other tabs show the
     * first and third.
     */
    private void setListViewGuiderIdleState() {
        if (wikiInData.contentType == WikiTabTitleView.TREATMENT_TAB) {
            listViewDisplayGuiderView.setViewVisible(View.GONE, View.GONE, View.VISIBLE);
        } else {
            listViewDisplayGuiderView.setViewVisible(View.VISIBLE, View.GONE, View. VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Clearing first keeps repeated rebuilds from duplicating rows. The cards, doctors and
        // dividers are then added in a fixed order before the adapter receives the list.
        mDataList.clear();
        parseCardList();
        addRecommendDoctors();
        removeDivider();
        addKindlyTipDivider();
        mAdapter.setItemBeanList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Jumps to the first row whose title equals subTitle. subTitle is cleared even when no row
     * matches, so later loads never jump.
     */
    public void scrollToItem() {
        if (!TextUtils.isEmpty(subTitle)) {
            for(int i=0; i<mDataList.size(); ++i) {
                IItemBean item = mDataList.get(i);
                if (item != null && item instanceof DiseaseCatalogItem.GetTitleTextInterface) {
                    DiseaseCatalogItem.GetTitleTextInterface info = (DiseaseCatalogItem.GetTitleTextInterface) item;
                    if (subTitle.equals(info.getTitleText())) {
                        mListView.getRefreshableView().setSelection(i);
                        break;
                    }
                }
            }
            subTitle = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removes this fragment as the network listener before teardown, so a late reply is not
        // delivered to it.
        mBusiness.setRemoteBusinessRequestListener(null);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Logs the stay time of the tab that was open when the fragment was destroyed.
        long stayTimeMs = System.currentTimeMillis() - enterTabTimeMs;
        UTHelper.ctrlClicked(getPageName(),"TabPageStayTime", "stay_time="+lastTabName +"," + stayTimeMs);
    }

    @Override
    protected void addLevel2Divider() {
        // Level-2 line dividers are added for every content type except 0.
        if (wikiInData.contentType != 0) {
            LineDividerProvider.LineDividerData divider = new LineDividerProvider.LineDividerData(13, 28);
            mDataList.add(divider);
        }
    }

    /**
     * Called with an entry built by the catalogue click handler; indexInListView is its mDataList
     * position. The selection is posted so it runs after the current UI work.
     */
    public void OnCatalogItemClick(final DiseaseCatalogItem catalogItem) {
        if (catalogItem != null) {

            UTHelper.ctrlClicked(getPageName(),"NavigationPageCategoryClick","category_name="+catalogItem.catalogName);

            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.getRefreshableView().setSelection(catalogItem.indexInListView);
                }
            });
        }
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onSearchBarClick() {
        // Empty or null keys and types become empty strings, so the URL never carries the text
        // "null".
        if (TextUtils.isEmpty(mSearchKey)) {
            mSearchKey = "";
        }
        if (TextUtils.isEmpty(mSearchType)) {
            mSearchType = "";
        }
        // Only the keyword is URI-encoded. For example, type "" and key "cold" give
        // searchType=&keyword=cold&search_from_page=DiseaseWikiPage, followed by
        // &sameWordNeedSearch=true.
        String url = "alijk://page.alijk/searchMain?searchType=" + mSearchType + "&keyword=" + Uri.encode(mSearchKey)+ "&search_from_page=" + getPageName();
        url = url + "&sameWordNeedSearch=true";

        UTHelper.ctrlClicked(getPageName(),"SearchBarClick");
        Util.openAlijk(getContext(), url, false, new Bundle());
    }

}
