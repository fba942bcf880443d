/*
 * Builds and shows a pull-to-refresh list of disease search results from the search response held
 * in outData. onCreateView inflates the layout once and calls showData, which calls initData to
 * turn the response into an ordered list of item beans for a ProviderAdapter. Pulling to refresh
 * sends a new search through SearchBusiness, and onSuccess stores the reply in outData and runs
 * showData again. requestType, read from the fragment arguments in onCreate, picks which part of
 * the response initData reads: the major-disease cards or the regular disease card list.
 */
package com.taobao.alijk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.CenterTextMoreIconProvider;
import com.taobao.alijk.adapter.provider.CenterTitleCircleIconProvider;
import com.taobao.alijk.adapter.provider.DividerProvider;
import com.taobao.alijk.adapter.provider.DoctorInfoOneStarProvider;
import com.taobao.alijk.adapter.provider.EditDoctorSeeWikiProvider;
import com.taobao.alijk.adapter.provider.HospitalInCityContainerProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.IconTextTextViewProvider;
import com.taobao.alijk.adapter.provider.NatureResultAttentionProvider;
import com.taobao.alijk.adapter.provider.OneImageNoMarginProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseDeepSummaryProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseSingleSummaryProvider;
import com.taobao.alijk.adapter.provider.SelectHospitalProvider;
import com.taobao.alijk.adapter.provider.ShowMoreProvider;
import com.taobao.alijk.adapter.provider.TitleContentProvider;
import com.taobao.alijk.adapter.provider.TitleHorizontalScrollViewProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleContentProvider;
import com.taobao.alijk.adapter.provider.WikiSectionTitleProvider;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.adapter.EditDoctorSeeWikiDataAdapter;
import com.taobao.alijk.business.adapter.OnlyDearJumpInfoDataAdapter;
import com.taobao.alijk.business.in.SearchInData;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class DiseaseSpecificWordFragment extends MainSearchBaseFragment implements PullToRefreshBase.OnRefreshListener, IRemoteBusinessRequestListener {
    LinearLayout mHeaderContainer;
    /**
     * Reset to 1 by requestData before each new search.
     */
    private int mCurrentPageNum = 1;
    private int mCurrentListCount;

    private SearchBusiness mSearchBusiness;

    protected List<IItemBean> showMoreStateDataList = new ArrayList<>();
    /**
     * Taken from the arguments under SearchUtils.REQUEST_TYPE and 0 when no arguments are given;
     * initData compares it with SearchUtils.DISEASE_SPECIFIC_FIELD.
     */
    private int requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These flags are assigned before the superclass onCreate is called, so they are already
        // set while it runs.
        level1CardShowCircleIcon = true;
        initForShowMore();
        needShowMoreUserTrack = true;
        super.onCreate(savedInstanceState);
        mSearchBusiness = new SearchBusiness();
        // Replies to every request made through mSearchBusiness come back to onSuccess or onError
        // of this fragment.
        mSearchBusiness.setRemoteBusinessRequestListener(this);
        Bundle data = getArguments();
        if (data != null) {
            requestType = data.getInt(SearchUtils.REQUEST_TYPE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is kept across view recreations and inflated only once. A reused view
        // must first be detached from its old parent, because Android refuses to add a view that
        // already has a parent.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.alijk_pull_to_refresh_list_view_template_layout, container, false);
            initView(inflater);
        } else {
            ViewParent parent = mContentView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mContentView);
            }
        }
        setExcptionalViewContainer((ViewGroup) mContentView);
        showData();
        return mContentView;
    }

    @Override
    protected void initData() {
        if (mDataList == null) {
            mDataList = new ArrayList<IItemBean>();
        }
        // The list is rebuilt from scratch on each call, so calling initData again with a new
        // outData does not duplicate items.
        mDataList.clear();
        if (outData != null && outData.disease != null && outData.disease.relatedDisease != null) {
            mDataList.add(outData.disease.relatedDisease);
            addLevel1Divider();
        }
        if (outData.deerJump != null) {
            OnlyDearJumpInfoDataAdapter onlyDearJumpInfoDataAdapter = new OnlyDearJumpInfoDataAdapter(outData.deerJump);
            mDataList.add(onlyDearJumpInfoDataAdapter);
        }
        //疾病分科
        if (requestType == SearchUtils.DISEASE_SPECIFIC_FIELD) {
            if (outData.majorDisease != null) {
                //疾病分科词条
                if (outData.majorDisease.majorDisease != null && outData.majorDisease.majorDisease.cards != null) {
                    parseLevelCard(outData.majorDisease.majorDisease.cards);
                }
                //编辑医生
                boolean editDoctorResult = outData.majorDisease.expert != null;
                boolean editDoctorDiseaseResult;
                if (outData.majorDisease.majorDisease != null && outData.majorDisease.majorDisease.diseaseAbstract != null) {
                    editDoctorDiseaseResult = true;
                } else {
                    editDoctorDiseaseResult = false;
                }
                if (editDoctorResult && editDoctorDiseaseResult) {
                    EditDoctorSeeWikiDataAdapter editDoctorSeeWikiDataAdapter = new EditDoctorSeeWikiDataAdapter(outData.majorDisease.expert, outData.majorDisease.majorDisease.diseaseAbstract, requestType, mSearchType);
                    mDataList.add(editDoctorSeeWikiDataAdapter);
                }
            }
        } else {
            //疾病结果页
            parseCardList();
            //编辑医生
            if (outData != null && outData.disease != null && outData.disease.expert != null && outData.disease.disease != null) {
                EditDoctorSeeWikiDataAdapter editDoctorSeeWikiDataAdapter = new EditDoctorSeeWikiDataAdapter(outData.disease.expert, outData.disease.disease.diseaseAbstract, requestType, mSearchType);
                mDataList.add(editDoctorSeeWikiDataAdapter);
            }
        }
        //插入医生
        addRecommendDoctors();
        // Only the "disease" search type ends with the tip divider; every other type gets the web
        // results instead.
        if ("disease".equals(mSearchType)) {
            addKindlyTipDivider();
        } else {
            addWebsItem();
        }
        //插入白色
        addFirstWhiteItem(mDataList);
        //网页中的查看全文
        processWebsLoadMore();
        // The adapter is handed the rebuilt list and told to redraw; without notifyDataSetChanged
        // the list view would keep showing the old rows.
        mAdapter.setItemBeanList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    private void addFirstWhiteItem(List<IItemBean> dataList) {
        // An empty list gets no divider, so an empty page does not show a lone white strip.
        // Otherwise a 48-size white DividerData goes in front, and every other item shifts down by
        // one.
        if (dataList.size() > 0) {
            final DividerProvider.DividerData divider = new DividerProvider.DividerData(48, Color.WHITE);
            dataList.add(0, divider);
        }
    }

    private void initView(LayoutInflater inflater) {
        mHeaderContainer = (LinearLayout) mContentView.findViewById(R.id.header_container);

        mListView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_list_view);
        // Only pull from the top is enabled; auto load-more at the bottom is wired to this
        // fragment separately on the next lines.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.getRefreshableView().disablePreLoadOnScroll(false);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        // The ProviderAdapter is built with these provider classes plus the ones
        // addCommonProviders appends. An item bean in mDataList can only be rendered if one of
        // these classes is registered for it.
        List<Class<? extends IViewProvider>> providerClass = new ArrayList<Class<? extends IViewProvider>>();
        providerClass.add(SearchDiseaseSingleSummaryProvider.class);
        providerClass.add(DividerProvider.class);
        providerClass.add(TitleContentProvider.class);
        providerClass.add(VerticalLineIconTitleContentProvider.class);
        providerClass.add(CenterTextMoreIconProvider.class);
        providerClass.add(NatureResultAttentionProvider.class);
        providerClass.add(WikiSectionTitleProvider.class);
        providerClass.add(HospitalInCityContainerProvider.class);
        providerClass.add(SelectHospitalProvider.class);
        providerClass.add(CenterTitleCircleIconProvider.class);
        providerClass.add(IconTextTextViewProvider.class);
        providerClass.add(DoctorInfoOneStarProvider.class);
        providerClass.add(ShowMoreProvider.class);
        providerClass.add(EditDoctorSeeWikiProvider.class);
        providerClass.add(OneImageNoMarginProvider.class);
        providerClass.add(TitleHorizontalScrollViewProvider.class);
        providerClass.add(SearchDiseaseDeepSummaryProvider.class);
        addCommonProviders(providerClass);
        mAdapter = new ProviderAdapter(getActivity(), providerClass);
        mAdapter.setItemBeanList(mDataList);
        mListView.setAdapter(mAdapter);
        super.initView();
    }

    @Override
    public String getPageName() {
        return "DiseaseKnowledgePage";
    }

    public void showData() {
        // When all five sources are empty, the empty view is shown. initData still runs
        // afterwards, so the adapter is always reset to the current data.
        if (isEmptyCardList() && isEmptyWebs() && isEmptyMajorCardList() && isEmptyAuthorityDoctor() && isEmptyDearJump()) {
            showEmptyView();
        }
        initData();
        addListViewShowGuideView();
    }

    /**
     * 清空数据列表，无疾病数据时显示空页面
     *
     * @return 是否存在疾病数据
     */
    private boolean clearDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        boolean checkDiseaseVoildate = false;
        if (outData == null || outData.disease == null) {
            checkDiseaseVoildate = false;
            showEmptyView();
        } else {
            checkDiseaseVoildate = true;
        }
        return checkDiseaseVoildate;
    }

    /**
     * Implemented by item beans that wrap a card, so showAllData can reach the card's line limit
     * without knowing the bean type.
     */
    public interface GetCardInfoInterface {
        CardsItem getCardItem();
    }

    public void showAllData() {
        // Finds the first card-backed item whose max line count is not -1, sets that limit to -1
        // and stops, so each call changes at most one card. Cards already at -1 are skipped. The
        // list is then rebuilt so the new limit takes effect.
        for (IItemBean itemBean : mDataList) {
            if (itemBean instanceof GetCardInfoInterface) {
                CardsItem cardsItem = ((GetCardInfoInterface) itemBean).getCardItem();
                if (cardsItem.getMaxLineCount() != -1) {
                    cardsItem.setMaxLineCount(-1);
                    break;
                }
            }
        }
        initData();
    }

    @Override
    protected void addListViewShowGuideView() {
        super.addListViewShowGuideView();
        // Of the three guide views set by the superclass, only the third one is left visible.
        listViewDisplayGuiderView.setViewVisible(View.GONE, View.GONE, View.VISIBLE);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    /**
     * The existing search input is reused. Its key is replaced only when mSearchKey is non-empty,
     * so an empty key keeps the previous search term. The result arrives asynchronously in
     * onSuccess or onError.
     */
    protected void requestData() {
        if (searchInData == null) {
            searchInData = new SearchInData();
        }
        if (!TextUtils.isEmpty(mSearchKey)) {
            searchInData.key = mSearchKey;
        }
        mCurrentPageNum = 1;
        mCurrentListCount = 0;
        mSearchBusiness.getSearchAllResultV2(searchInData);
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int type, MtopResponse mtopResponse) {
        // The refresh indicator must be stopped here, or the list stays in its refreshing state
        // after a failed request.
        mListView.onRefreshComplete();
        hideAllExceptionView();
        dismissLoading();
        showErrorView();
        showError(mtopResponse.getRetMsg());
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int type, Object data) {
        hideAllExceptionView();
        dismissLoading();
        // A null reply only hides the loading and exception views. Full-search results replace
        // outData and redraw the page, and a result that yields no items shows the empty view. Any
        // other reply type is passed to the superclass.
        if (data != null) {
            switch (type) {
                case SearchBusiness.TYPE_SEARCH_ALL_RESULT:
                    mListView.onRefreshComplete();
                    outData = (MainSearchOutData) data;
                    showData();
                    if (mDataList == null || mDataList.size() == 0) {
                        showEmptyView();
                    }
                    break;
                default:
                    super.onSuccess(remoteBusiness, context, type, data);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
