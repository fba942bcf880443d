/*
 * Renders the disease view of the main search result: a summary card, level cards, related words,
 * recommended doctors and a header for web results, followed by paged web ("nature") results. When
 * the view is created, it builds the list from outData if search data already exists (searchInData
 * set). Otherwise it shows the empty view and requests the full result. A TYPE_SEARCH_ALL_RESULT
 * response replaces outData and rebuilds mDataList via setUpDataList, adding dividers on top.
 * TYPE_NATURE_LIST responses page through mCurrentPageNum, mCurrentListCount and mTotalNum. Other
 * business types, the list, the adapter and these counters belong to MainSearchBaseFragment.
 */
package com.taobao.alijk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.CenterTextMoreIconProvider;
import com.taobao.alijk.adapter.provider.CenterTitleCircleIconProvider;
import com.taobao.alijk.adapter.provider.DividerProvider;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.IconTextTextViewProvider;
import com.taobao.alijk.adapter.provider.NatureResultAttentionProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseRelatedWordProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseWordSummaryProvider;
import com.taobao.alijk.adapter.provider.TextClassInstructionProvider;
import com.taobao.alijk.adapter.provider.TitleContentProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleContentProvider;
import com.taobao.alijk.adapter.provider.WikiSectionTitleProvider;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.adapter.SearchDiseaseWordSummaryDataAdapter;
import com.taobao.alijk.business.adapter.SearchRelatedWordDataAdapter;
import com.taobao.alijk.business.in.SearchInData;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.business.out.MainSearchWebItemOutData;
import com.taobao.alijk.business.out.MainSearchWebItemResultItem;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.VerticalLineIconTitleContentView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.tmall.wireless.ui.widget.TMListView;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import de.greenrobot.event.EventBus;

/**
 * 主搜疾病结果页面
 */

public class SearchDiseaseMajorResultFragment extends MainSearchBaseFragment
        implements PullToRefreshBase.OnRefreshListener, TMListView.loadMoreListener,
                   IRemoteBusinessRequestListener {
    /**
     * Owned by this fragment: detached and destroyed in onDestroy, and recreated on demand by
     * requestNatureData if it has been cleared.
     */
    private SearchBusiness mSearchBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps the fragment from registering with the default bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initForShowMore();

        // Both card levels use the expanded line spacing defined by
        // VerticalLineIconTitleContentView.
        level2CardLineSpacingMultiplier = VerticalLineIconTitleContentView.SHOW_MORE_LINE_SPACE;
        level3CardLineSpacingMultiplier = VerticalLineIconTitleContentView.SHOW_MORE_LINE_SPACE;

        mSearchBusiness = new SearchBusiness();
        mSearchBusiness.setRemoteBusinessRequestListener(this);

        // Every item type added to mDataList must have a provider registered here or in
        // addCommonProviders for the adapter to render it.
        List<Class<? extends IViewProvider>> list = new LinkedList<Class<? extends IViewProvider>>();
        list.add(SearchDiseaseWordSummaryProvider.class);
        list.add(DividerProvider.class);
        list.add(TitleContentProvider.class);
        list.add(TextClassInstructionProvider.class);
        list.add(VerticalLineIconTitleContentProvider.class);
        list.add(CenterTextMoreIconProvider.class);
        list.add(WikiSectionTitleProvider.class);
        list.add(CenterTitleCircleIconProvider.class);
        list.add(IconTextTextViewProvider.class);
        list.add(SearchDiseaseRelatedWordProvider.class);
        list.add(NatureResultAttentionProvider.class);

        addCommonProviders(list);

        // The adapter is created in onCreate, not with the view, so it survives view re-creation
        // along with the retained content view.
        mAdapter = new ProviderAdapter(getContext(), list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            // Inflated once and reused; on later calls the view is only detached from its previous
            // parent.
            mContentView = inflater.inflate(R.layout.alijk_search_disease_major_result_fragment, null);

            initView();
        } else {
            ViewParent parentView = mContentView.getParent();
            if (parentView != null) {
                ((ViewGroup) parentView).removeView(mContentView);
            }
        }

        // Runs on every onCreateView, so a reused view is rebuilt from the current outData.
        setExcptionalViewContainer((ViewGroup)mContentView);

        showData();

        return mContentView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mSearchBusiness != null) {
            mSearchBusiness.setRemoteBusinessRequestListener(null);
            mSearchBusiness.destroy();
            mSearchBusiness = null;
        }

        super.onDestroy();
    }

    @Override
    public void initView() {
        mListView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_search_disease_major_listview);
        // Only pull-from-top is enabled; further pages come from auto load-more.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The "disease" search type never pages web results; other types call onLoadMore when the
        // list reaches its end.
        if ("disease".equals(mSearchType)) {
            mListView.getRefreshableView().disableAutoLoadMore();
        } else {
            mListView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        }

        mListView.setOnRefreshListener(this);

        mListView.getRefreshableView().setAdapter(mAdapter);

        super.initView();
    }

    public void showData() {
        // 埋点使用
        mFromPage = getPageName();

        // searchInData present means a search already ran, so outData is rendered directly;
        // otherwise the empty view is shown while the full result is requested.
        if (searchInData != null) {
            setUpDataList();

            if (mDataList == null || mDataList.size() == 0) {
                showEmptyView();
            } else {
                // Inserted at index 0 after setUpDataList, so the white divider sits above the
                // summary card.
                addWhiteDivider();
                if ("disease".equals(mSearchType)) {
                    addKindlyTipDivider();
                }

                mAdapter.setItemBeanList(mDataList);

                addListViewShowGuideView();

                mListView.setVisibility(View.VISIBLE);
            }
        } else {
            showEmptyView();
            requestData();
        }
    }

    public void setUpDataList() {
        if (mDataList != null) {
            mDataList.clear();
        }

        if (outData != null) {
            MainSearchOutData result = outData;

            // The summary card and level cards need the nested majorDisease; related words are
            // added independently of it.
            if (result.majorDisease != null) {
                if (result.majorDisease.majorDisease != null) {
                    SearchDiseaseWordSummaryDataAdapter diseaseWordSummaryData = new SearchDiseaseWordSummaryDataAdapter(result.majorDisease.majorDisease.diseaseAbstract, result.majorDisease.expert,
                            mSearchKey, mSearchType);
                    mDataList.add(diseaseWordSummaryData);

                    parseCardList();
                }

                if (result.majorDisease.relatedSearchesWords != null) {
                    SearchRelatedWordDataAdapter relatedWordData = new SearchRelatedWordDataAdapter(result.majorDisease.relatedSearchesWords);
                    mDataList.add(relatedWordData);
                }
            }

            // Recommended doctors and the web-results header are added even when majorDisease is
            // missing, before processWebsLoadMore.
            addRecommendDoctors();
            addWebsItem();

            processWebsLoadMore();
        }
    }

    @Override
    protected void addWebsItem() {
        // Without web results, auto load-more is switched off and no header is added; with them,
        // only the section header is added here, not the items.
        if ((outData.webs == null || outData.webs.data == null) || (outData.webs.data.size() <= 0)) {
            mListView.getRefreshableView().disableAutoLoadMore();
            return;
        } else {
            addRecommendDivider("为您找到更多站内站外信息", false);
        }
    }

    @Override
    protected void addWhiteDivider() {
        DividerProvider.DividerData divider = new DividerProvider.DividerData(40, Color.WHITE);
        mDataList.add(0, divider);
    }

    @Override
    protected void parseCardList() {
        // setUpDataList calls this only after checking that majorDisease.majorDisease is non-null;
        // the cards list may still be null or empty.
        if (outData.majorDisease.majorDisease.cards != null && outData.majorDisease.majorDisease.cards.size() > 0) {
            parseLevelCard(outData.majorDisease.majorDisease.cards);
        }
    }

    @Override
    protected void addListViewShowGuideView() {
        super.addListViewShowGuideView();

        // Hides the first two guide views and shows only the third.
        listViewDisplayGuiderView.setViewVisible(View.GONE, View.GONE, View.VISIBLE);
    }

    private void requestData() {
        // A default request object is created if none exists; its key is replaced only by a
        // non-empty search key.
        if (searchInData == null) {
            searchInData = new SearchInData();
        }

        if (!TextUtils.isEmpty(mSearchKey)) {
            searchInData.key = mSearchKey;
        }

        // A full search resets web paging, so the next web page requested starts again from page 1
        // with a count of 0.
        mCurrentPageNum = 1;
        mCurrentListCount = 0;

        mSearchBusiness.getSearchAllResultV2(searchInData);
    }

    @Override
    public void requestNatureData() {
        // 请求自然搜索结果的下一页
        if (mSearchBusiness == null) {
            mSearchBusiness = new SearchBusiness();
            mSearchBusiness.setRemoteBusinessRequestListener(this);
        }

        // Requests the page in mCurrentPageNum; the counter advances only in onSuccess, so a
        // failed page is requested again on the next load-more.
        mSearchBusiness.getNatureList(mSearchKey, mCurrentPageNum, PAGE_SIZE);
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        requestData();
    }

    @Override
    protected void onRefreshBtnClick() {
        // The refresh button shows the loading view itself, while pull-to-refresh relies on the
        // list's own indicator.
        showLoading(mContentView);
        requestData();
    }

    @Override
    public void onLoadMore() {
        requestNatureData();
    }

    private void onRequestFinish() {
        dismissLoading();

        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int businessType, MtopResponse mtopResponse) {
        onRequestFinish();

        if (businessType == SearchBusiness.TYPE_SEARCH_ALL_RESULT) {
            // The full network error view is used only before the adapter has any item list;
            // otherwise just the message is shown.
            if (ErrorNetCheck(mtopResponse) && (mAdapter.getItemBeanList() == null)) {
                showNetErrorView();
            } else {
                // handleSidError runs first, and both outcomes show the same server message.
                if (handleSidError(remoteBusiness, mtopResponse)) {
                    showError(mtopResponse.getRetMsg());
                } else {
                    showError(mtopResponse.getRetMsg());
                }
            }
        } else {
            super.onError(remoteBusiness, context, businessType, mtopResponse);
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int businessType, Object dataObject) {
        dismissLoading();

        hideAllExceptionView();

        // A null payload leaves the list and the paging counters unchanged.
        if (dataObject != null) {
            if (businessType == SearchBusiness.TYPE_SEARCH_ALL_RESULT) {
                mListView.onRefreshComplete();
                outData = (MainSearchOutData) dataObject;
                setUpDataList();

                if (mDataList == null || mDataList.size() == 0) {
                    onRequestFinish();
                    showEmptyView();
                } else {
                    addWhiteDivider();
                    if ("disease".equals(mSearchType)) {
                        addKindlyTipDivider();
                    }

                    mAdapter.setItemBeanList(mDataList);

                    addListViewShowGuideView();

                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                }
            } else if (businessType == SearchBusiness.TYPE_NATURE_LIST) {
                MainSearchWebItemOutData resultListData = (MainSearchWebItemOutData) dataObject;

                if (resultListData != null && resultListData.data != null) {
                    mListView.setVisibility(View.VISIBLE);

                    // The server total is compared with mCurrentListCount below to decide whether
                    // more pages exist.
                    mTotalNum = resultListData.total;

                    List<MainSearchWebItemResultItem> searchResultItemList = resultListData.data;
                    for (MainSearchWebItemResultItem item : searchResultItemList) {
                        item.fromPage = getPageName();
                    }

                    // On page 1 the whole list is cleared, including the summary and card rows,
                    // before the web results are added.
                    if (mCurrentPageNum == 1) {
                        mListView.onRefreshComplete();

                        if (mDataList != null) {
                            mDataList.clear();
                        }
                    }

                    if (searchResultItemList != null && searchResultItemList.size() > 0) {
                        if (mDataList != null) {
                            mDataList.addAll(searchResultItemList);
                        }

                        // Count and page advance only for a non-empty page, so an empty response
                        // does not skip a page number.
                        mCurrentListCount += searchResultItemList.size();
                        mCurrentPageNum++;
                    }

                    // 本页不足PAGE_SIZE或已加载到总数时结束加载更多
                    if (searchResultItemList != null && searchResultItemList.size() < PAGE_SIZE) {
                        mListView.getRefreshableView().loadMoreOnFinish(true);
                    } else {
                        // A full page still ends paging once the loaded count reaches the server
                        // total, e.g. a total of 40 reached exactly by the last full page.
                        if (mCurrentListCount < mTotalNum) {
                            mListView.getRefreshableView().loadMoreOnSuccessWithMore();
                        } else {
                            mListView.getRefreshableView().loadMoreOnFinish(true);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            } else {
                super.onSuccess(remoteBusiness, context, businessType, dataObject);
            }
        }
    }

    /** 换了医院或城市后重排列表 */
    @Override
    protected void initData() {
        // Rebuilds from the existing outData without a request, adding the same dividers as
        // onSuccess.
        setUpDataList();
        addWhiteDivider();
        if ("disease".equals(mSearchType)) {
            addKindlyTipDivider();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        // Used as mFromPage and stamped on each web result item as fromPage for tracking.
        return "SearchDiseaseResultPage";
    }
}
