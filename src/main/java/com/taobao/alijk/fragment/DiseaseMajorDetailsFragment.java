/*
 * Shows the detail page of one major disease as a pull-to-refresh list built from a single remote
 * request. onCreateView inflates the layout once and reuses it, then initData reads the disease id
 * and creates a SearchBusiness that reports back here, and requestData starts the load. A
 * successful reply of request type 7 is kept in mOutData and parseData rebuilds the shared
 * mDataList that the ProviderAdapter renders. Pull-down refresh and the refresh button both rerun
 * requestData, while onError picks between the network error view and a message.
 */
package com.taobao.alijk.fragment;

import android.os.Bundle;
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
import com.taobao.alijk.adapter.provider.SearchDiseaseDetailsSummaryProvider;
import com.taobao.alijk.adapter.provider.TextClassInstructionProvider;
import com.taobao.alijk.adapter.provider.TitleContentProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleContentProvider;
import com.taobao.alijk.adapter.provider.WikiSectionTitleProvider;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.adapter.MajorDetailLevel3CardItemAdapter;
import com.taobao.alijk.business.adapter.SearchDiseaseMajorDetailsAdapter;
import com.taobao.alijk.business.adapter.SearchRelatedWordDataAdapter;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.business.out.DiseaseMajorDetailsOutData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class DiseaseMajorDetailsFragment extends MainSearchBaseFragment implements PullToRefreshBase.OnRefreshListener,IRemoteBusinessRequestListener{

    /**
     * Created anew in each initData call with this fragment as listener, so replies arrive in
     * onSuccess or onError.
     */
    private SearchBusiness mSearchBusiness;

    /**
     * Last successful reply; parseData reads it and does nothing when it is null.
     */
    private DiseaseMajorDetailsOutData mOutData;

    /**
     * Read from the arguments with 0 as default; requestData only loads when it is greater than 0.
     */
    private long mDiseaseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time; later the kept view is removed from its old
        // parent, since a view already attached to a parent cannot be added to another.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.alijk_search_disease_major_result_fragment, container, false);
            initView(inflater);
        } else {
            ViewParent parent = mContentView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mContentView);
            }
        }

        // Data setup and the request run on every onCreateView, including when the kept view is
        // reused.
        initData();
        showLoading(mContentView);
        requestData();

        return mContentView;
    }

    private void initView(LayoutInflater inflater){
        mListView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_search_disease_major_listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.getRefreshableView().disablePreLoadOnScroll(false);
        mListView.setOnRefreshListener(this);

        // Provider classes the ProviderAdapter is built with for the row beans of this list.
        List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
        providers.add(SearchDiseaseDetailsSummaryProvider.class);
        providers.add(DividerProvider.class);
        providers.add(TitleContentProvider.class);
        providers.add(TextClassInstructionProvider.class);
        providers.add(VerticalLineIconTitleContentProvider.class);
        providers.add(CenterTextMoreIconProvider.class);
        providers.add(WikiSectionTitleProvider.class);
        providers.add(CenterTitleCircleIconProvider.class);
        providers.add(IconTextTextViewProvider.class);
        mAdapter = new ProviderAdapter(getActivity(),providers);
        // The adapter is given mDataList, which parseData later clears, refills and hands over
        // again before notifying.
        mAdapter.setItemBeanList(mDataList);
        mListView.setAdapter(mAdapter);
        super.initView();
    }

    private void requestData() {
        // With no valid id, e.g. missing arguments leaving mDiseaseId at 0, an error is shown and
        // the hosting activity is closed instead of sending a request.
        if (mDiseaseId > 0) {
            mSearchBusiness.getDiseaseMajorDetails(mDiseaseId);
        } else {
            dismissLoading();
            showError("参数错误");
            getActivity().finish();
        }
    }

    @Override
    protected void initData() {
        // Set before the request is sent, so it is in place when the reply is parsed into cards.
        level2CardShowBottomLine = true;
        if (getArguments() != null) {
            mDiseaseId = getArguments().getLong(SearchUtils.DISEASE_MAJOR_ID_EXTRA, 0);
        }
        mSearchBusiness = new SearchBusiness();
        mSearchBusiness.setRemoteBusinessRequestListener(this);
    }

    private void parseData(){
        // Clearing first makes each refresh replace the rows instead of appending; if mOutData is
        // null the list stays empty and the adapter is not notified.
        mDataList.clear();
        if (mOutData != null){

            // The first row pairs the disease abstract, null when majorDisease is missing, with
            // the expert data.
            SearchDiseaseMajorDetailsAdapter diseaseMajorDetailsAdapter = new SearchDiseaseMajorDetailsAdapter(mOutData.majorDisease != null ? mOutData.majorDisease.diseaseAbstract : null,mOutData.expert);
            mDataList.add(diseaseMajorDetailsAdapter);

            addLevel1Divider();

            parseCardList();
            mAdapter.setItemBeanList(mDataList);
            mAdapter.notifyDataSetChanged();
            addListViewShowGuideView();
        }
    }

    @Override
    protected void addListViewShowGuideView() {
        super.addListViewShowGuideView();
        // Only the third guide view is shown; the other two are hidden.
        listViewDisplayGuiderView.setViewVisible(View.GONE, View.GONE, View.VISIBLE);
    }

    protected void parseCardList(){
        // parseLevelCard is only called with a non-empty card list.
        if (mOutData.majorDisease != null&&mOutData.majorDisease.cards != null&&mOutData.majorDisease.cards.size()>0){
            parseLevelCard(mOutData.majorDisease.cards);
        }
    }

    protected void addLevel3CardItem(CardsItem cardsItem){
        // Each level-3 card becomes its own row carrying the current search type.
        MajorDetailLevel3CardItemAdapter dataAdapter3 = new MajorDetailLevel3CardItemAdapter(cardsItem,mSearchType, "");
        mDataList.add(dataAdapter3);
    }

    protected void parseRelatedSearchesWords(){
        if (mOutData.relatedSearchesWords!=null){
            SearchRelatedWordDataAdapter relatedWordData = new SearchRelatedWordDataAdapter(mOutData.relatedSearchesWords);
            mDataList.add(relatedWordData);
        }
    }

    @Override
    protected void onRefreshBtnClick() {
        showLoading(mContentView);
        requestData();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    private void onRequestFinish() {
        // Ends both the loading indicator and the pull-to-refresh animation; mListView is checked
        // because it is assigned only in initView.
        dismissLoading();
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requestType, MtopResponse mtopResponse) {
        onRequestFinish();
        // The full-page network error view is used only when no rows are shown yet; otherwise
        // existing rows stay and the reply message is shown.
        if (ErrorNetCheck(mtopResponse) && mDataList.size() <= 0) {
            showNetErrorView();
        } else {
            if (!handleSidError(remoteBusiness, mtopResponse)) {
                showError(mtopResponse.getRetMsg());
            } else {
                showError(mtopResponse.getRetMsg());
            }
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int requestType, Object data) {
        dismissLoading();
        hideAllExceptionView();
        // A null payload leaves loading and exception views hidden and no rows changed.
        if (data != null) {
            switch (requestType) {

                // Only request type 7 is handled; other types are ignored.
                case 7:
                    mListView.onRefreshComplete();
                    mOutData = (DiseaseMajorDetailsOutData) data;
                    parseData();
                    if (mDataList == null || mDataList.size() == 0) {
                        showEmptyView();
                    }
                    break;

            }
        }
    }
}
