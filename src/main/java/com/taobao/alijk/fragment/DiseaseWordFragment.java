/*
 * Shows a disease encyclopedia search result as a pull-to-refresh list of mixed item beans, each
 * drawn by one of the view providers registered in initView. onCreateView inflates the content
 * view once and reuses it afterwards. Every call to onCreateView rebuilds mDataList from the
 * current outData through initData. A pull refresh calls requestData, which resets the paging
 * counters and asks mSearchBusiness for the full search result. onSuccess stores the new outData
 * and rebuilds the list, while onError shows a network or message error; the fragment stays
 * registered with EventBus from onCreate until onDestroy.
 */
package com.taobao.alijk.fragment;

import android.os.Bundle;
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
import com.taobao.alijk.adapter.provider.DoctorInfoOneStarProvider;
import com.taobao.alijk.adapter.provider.HospitalInCityContainerProvider;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.IconTextTextViewProvider;
import com.taobao.alijk.adapter.provider.LineDividerProvider;
import com.taobao.alijk.adapter.provider.NatureResultAttentionProvider;
import com.taobao.alijk.adapter.provider.OneImageNoMarginProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseSingleSummaryProvider;
import com.taobao.alijk.adapter.provider.SelectHospitalProvider;
import com.taobao.alijk.adapter.provider.TitleContentProvider;
import com.taobao.alijk.adapter.provider.TitleHorizontalScrollViewProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleContentProvider;
import com.taobao.alijk.adapter.provider.WikiSectionTitleProvider;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.adapter.DiseaseWordDataAdapter;
import com.taobao.alijk.business.in.SearchInData;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.VerticalLineIconTitleContentView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 疾病百科
 * 
 */
public class DiseaseWordFragment extends MainSearchBaseFragment implements PullToRefreshBase.OnRefreshListener, IRemoteBusinessRequestListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks first so that a second onCreate on the same instance does not register it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initForSeeMore();
        // These are inherited fields, set here so that level 2 and level 3 cards built later use
        // the show-more line spacing.
        level2CardLineSpacingMultiplier = VerticalLineIconTitleContentView.SHOW_MORE_LINE_SPACE;
        level3CardLineSpacingMultiplier = VerticalLineIconTitleContentView.SHOW_MORE_LINE_SPACE;
    }

    /**
     * mContentView只初始化一次，之后重复使用。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //只有mContentView为null时，才需要初始化View
        if (mContentView == null) {
            // attachToRoot is false because the fragment returns the view and the framework
            // attaches it.
            mContentView = inflater.inflate(R.layout.alijk_pull_to_refresh_list_view_template_layout, container, false);
            initView(inflater);
        } else {
            // 复用mContentView前，先把它从原来的父View中移走。
            ViewParent parentView = mContentView.getParent();
            if (parentView != null) {
                ((ViewGroup) parentView).removeView(mContentView);
            }
        }
        // Runs on reuse too, so the returned view always shows items built from the current
        // outData.
        initData();
        addListViewShowGuideView();

        return mContentView;
    }

    private void initView(LayoutInflater inflater) {
        mListView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_list_view);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // For the "disease" search type auto load-more is left off; other types enable it, passing
        // this fragment in.
        if (!"disease".equals(mSearchType)) {
            mListView.getRefreshableView().disablePreLoadOnScroll(false);
            mListView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        }
        mListView.setOnRefreshListener(this);
        // Beans placed in mDataList are drawn by these providers plus the shared ones that
        // addCommonProviders appends.
        List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
        providers.add(SearchDiseaseSingleSummaryProvider.class);
        providers.add(DividerProvider.class);
        providers.add(TitleContentProvider.class);
        providers.add(VerticalLineIconTitleContentProvider.class);
        providers.add(CenterTextMoreIconProvider.class);
        providers.add(NatureResultAttentionProvider.class);
        providers.add(WikiSectionTitleProvider.class);
        providers.add(HospitalInCityContainerProvider.class);
        providers.add(SelectHospitalProvider.class);
        providers.add(CenterTitleCircleIconProvider.class);
        providers.add(IconTextTextViewProvider.class);
        providers.add(DoctorInfoOneStarProvider.class);
        providers.add(OneImageNoMarginProvider.class);
        providers.add(LineDividerProvider.class);
        providers.add(TitleHorizontalScrollViewProvider.class);
        addCommonProviders(providers);
        mAdapter = new ProviderAdapter(getActivity(), providers);
        // The adapter holds the same mDataList that initData clears and refills, so
        // notifyDataSetChanged is enough to show a rebuild.
        mAdapter.setItemBeanList(mDataList);
        mListView.setAdapter(mAdapter);
        // Must run after mListView is assigned, because the base initView attaches the host
        // activity to mListView's scroll and pull events.
        super.initView();
    }

    @Override
    protected void initData() {
        mFromPage = getPageName();
        // Clearing first means a rebuild never appends to old items; with no disease data the list
        // stays empty and only the empty view shows.
        mDataList.clear();
        if (outData == null || outData.disease == null) {
            showEmptyView();
            return;
        }
        // The level-2 bottom line shows only for selectContentType 0 or 1; a value of 2, or a null
        // disease, hides it.
        if ((outData.disease.disease != null)
                && ((outData.disease.disease.selectContentType == 0) || (outData.disease.disease.selectContentType == 1))) {
            level2CardShowBottomLine = true;
        } else {
            level2CardShowBottomLine = false;
        }
        // When relatedDisease exists it goes first, between a white divider and a level-1 divider,
        // and the abstract is then built as the major disease; otherwise it is built as another
        // disease.
        if (outData.disease.relatedDisease != null) {
            addWhiteDivider();
            mDataList.add(outData.disease.relatedDisease);
            addLevel1Divider();
            addWordDataAdapter(true);// 主要疾病的文章
        } else {
            addWordDataAdapter(false);// 其他疾病的文章
        }
        addLevel1Divider();
        parseCardList();

        removeDivider();

        addRecommendDoctors();

        removeDivider();

        // The "disease" type ends with a kindly-tip divider and other types with the web results
        // item; processWebsLoadMore runs either way.
        if ("disease".equals(mSearchType)) {
            addKindlyTipDivider();
        } else {
            addWebsItem();
        }
        processWebsLoadMore();

        mAdapter.setItemBeanList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加疾病的百科
     * 
     * @param isMajorDisease
     *            : 是否主要疾病
     */
    private void addWordDataAdapter(boolean isMajorDisease) {
        // Since && binds tighter than ||, the adapter is added when the abstract has a non-empty
        // name, or whenever deerJump is non-null even without a disease; otherwise only a white
        // divider is added.
        if ((outData.disease.disease != null) &&
                (outData.disease.disease.diseaseAbstract != null) && !TextUtils.isEmpty(outData.disease.disease.diseaseAbstract.name) || (outData.deerJump != null)) {
            DiseaseWordDataAdapter diseaseWordDataAdapter = new DiseaseWordDataAdapter(outData.disease, isMajorDisease, outData.deerJump, mSearchType);
            mDataList.add(diseaseWordDataAdapter);
        } else {
            addWhiteDivider();
        }
    }

    @Override
    protected void addLevel2Divider() {
        // Overrides the inherited hook: a selectContentType of 0 adds nothing, and any other value
        // adds a LineDividerData built with 0 and 11.
        if (outData.disease.disease.selectContentType != 0) {
            LineDividerProvider.LineDividerData dividerData = new LineDividerProvider.LineDividerData(0, 11);
            mDataList.add(dividerData);
        }

    }

    protected void addListViewShowGuideView() {

        super.addListViewShowGuideView();

        // After the base sets up the guide view, only the last of its three parts stays visible.
        listViewDisplayGuiderView.setViewVisible(View.GONE, View.GONE, View.VISIBLE);

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    /**
     * searchInData is created once and reused; the key is only overwritten when mSearchKey is
     * non-empty, so an empty key keeps the previous one.
     */
    protected void requestData() {
        if (searchInData == null) {
            searchInData = new SearchInData();
        }

        if (!TextUtils.isEmpty(mSearchKey)) {
            searchInData.key = mSearchKey;
        }
        // Resets to page 1 with no items counted, so the response replaces the list instead of
        // extending it.
        mCurrentPageNum = 1;
        mCurrentListCount = 0;
        mSearchBusiness.getSearchAllResultV2(searchInData);
    }


    @Override
    public void onError(RemoteBusiness remoteBusiness, Object requestParam, int requestType, MtopResponse mtopResponse) {
        // The refresh indicator is stopped first, whatever the request type.
        mListView.onRefreshComplete();
        hideAllExceptionView();
        if (requestType == SearchBusiness.TYPE_SEARCH_ALL_RESULT) {
            // A network failure shows the network error view; otherwise handleSidError may handle
            // a login error, and the message is shown only when it returns false.
            if (ErrorNetCheck(mtopResponse)) {
                showNetErrorView();
            } else {
                if (!handleSidError(remoteBusiness, mtopResponse)) { // 错误不是SID（登录）,就给出提示
                    showError(mtopResponse.getRetMsg());
                }
            }
        } else if (requestType == SearchBusiness.TYPE_NATURE_LIST) {
            // A failed nature list request shows the message and marks the list's load-more as
            // failed.
            showError(mtopResponse.getRetMsg());
            if (mListView != null) {
                mListView.getRefreshableView().loadMoreOnFail();
            }
        } else {
            super.onError(remoteBusiness, requestParam, requestType, mtopResponse);
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object requestParam, int requestType, Object data) {
        hideAllExceptionView();
        dismissLoading();
        // With null data only the refresh indicator stops, and the current list is kept.
        if (data == null) {
            mListView.onRefreshComplete();
            return;
        }
        if (requestType == SearchBusiness.TYPE_SEARCH_ALL_RESULT) {
            mListView.onRefreshComplete();
            // outData is stored and the treatment and hospital state set before initData, because
            // initData rebuilds the list from that state.
            outData = (MainSearchOutData) data;
            initTreatmentInfo();
            setHospitalSelected();
            initData();
            // Covers a rebuild that left no items at all.
            if ((mDataList == null) || (mDataList.size() == 0)) {
                showEmptyView();
            }
        } else {
            super.onSuccess(remoteBusiness, requestParam, requestType, data);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getPageName() {
        // initData also stores this name in mFromPage.
        return "DiseaseWordsPage";
    }

}
