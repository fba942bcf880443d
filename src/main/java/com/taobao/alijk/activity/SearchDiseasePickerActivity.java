/*
 * Lists disease keywords loaded through SearchBusiness. The list has one common-diseases row
 * followed by all diseases grouped by initial letter, with a side letter bar for jumping between
 * groups. onCreate builds the adapter from two row providers, then the views, then sends the
 * request. onSuccess rebuilds the row list, the letter-to-position map and the letter bar's
 * sections together, so the bar and the list match. onDiseaseClick saves the name to search
 * history, opens the result page with searchType "disease", and logs the click.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseAllProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseCommonProvider;
import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.out.DiseaseWordsOutData;
import com.taobao.alijk.business.out.SearchAllDiseaseItemBean;
import com.taobao.alijk.business.out.SearchCommonDiseaseItemBean;
import com.taobao.alijk.search.R;
import com.taobao.alijk.search.SearchHistoryInstance;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.view.SearchSideLetterBar;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class SearchDiseasePickerActivity extends DdtBaseActivity implements View.OnClickListener, IRemoteBusinessRequestListener {
    private ListView mListView;
    private List<IItemBean> mDataList;
    private ProviderAdapter mAdapter;
    private SearchBusiness mSearchBusiness;
    private View mDiseasePickerLayout;
    private SearchSideLetterBar mLetterBar;
    /**
     * Maps an initial letter to the list position of the row where that letter's group starts. It
     * is cleared and rebuilt on each successful response.
     */
    private HashMap<String, Integer> mLetterIndexes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alijk_search_disease_picker_activity);
        showActionBar("疾病常识");
        mSearchBusiness = new SearchBusiness();
        // This activity receives the request's onSuccess and onError callbacks.
        mSearchBusiness.setRemoteBusinessRequestListener(this);
        mDataList = new ArrayList<IItemBean>();
        mLetterIndexes = new HashMap<String, Integer>();

        // initProvider must run before initView, because initView sets mAdapter on the list. The
        // request is sent last, once the views exist.
        initProvider();
        initView();
        requestData();
    }

    /**
     * 初始化Provider
     */
    private void initProvider() {
        List<Class<? extends IViewProvider>> providers = new LinkedList<Class<? extends IViewProvider>>();
        providers.add(SearchDiseaseAllProvider.class);
        providers.add(SearchDiseaseCommonProvider.class);
        // ProviderAdapter is built from these provider classes, which render the two kinds of rows
        // in mDataList.
        mAdapter = new ProviderAdapter(this, providers);
    }

    /**
     * 疾病点击
     */
    public void onDiseaseClick(String name) {
        SearchHistoryInstance.getInstance().insertHistory(name, "disease");//存储疾病的搜索记录
        goToSearchResult(name);
        UTHelper.ctrlClicked(getPageName(), "SearchKeyWords", new String[]{"query=" + name});
    }

    public String getPageName() {
        return "DiseaseCommonSensePage";
    }

    private void requestData() {
        // The loading state is dismissed at the start of both onSuccess and onError.
        showLoading();
        mSearchBusiness.getDiseaseWordList();
    }

    public void onRefreshBtnClicked(View view) {
        requestData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_disease);
        mDiseasePickerLayout = findViewById(R.id.disease_picker_layout);
        // Hidden until a response with at least one word list arrives. onSuccess makes it visible.
        mDiseasePickerLayout.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);

        TextView overlayTV = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SearchSideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlayTv(overlayTV);
        mLetterBar.setOnLetterChangedListener(new SearchSideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = getLetterPosition(letter);
                // getLetterPosition returns -1 when the letter has no entry in the map.
                mListView.setSelection(position);
            }
        });
    }

    /**
     * 获取对应字母的位置
     *
     * @param letter 字母
     * @return 位置
     */
    public int getLetterPosition(String letter) {
        Integer pos = mLetterIndexes.get(letter);
        return pos == null ? -1 : pos.intValue();
    }

    /**
     * 跳转到搜索结果页
     *
     * @param keyword 搜索关键字
     */
    private void goToSearchResult(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("searchType", "disease");// 类型
        bundle.putString("keyword", keyword);// 关键字
        // The keyword and searchType "disease" travel in the bundle to the result activity named
        // here.
        ActivityJumpUtil.getInstance().switchPanel(this, "com.taobao.alijk.activity.SearchMainResultActivity", bundle);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        if (mSearchBusiness != null) {
            // The listener is detached before destroy, so a late response no longer calls back
            // into this finished activity.
            mSearchBusiness.setRemoteBusinessRequestListener(null);
            mSearchBusiness.destroy();
            mSearchBusiness = null;
        }
        super.onDestroy();
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requestType, MtopResponse mtopResponse) {
        dismissLoading();
        // 网络错误
        if (ErrorNetCheck(mtopResponse)) {
            showNetErrorView();
            return;
        }

        // 先检测sid
        if (handleSidError(remoteBusiness, mtopResponse)) {

            return;
        }
        // Reached only when the response is neither a network error nor handled by the sid check.
        // It shows the server's message.
        showError(mtopResponse.getRetMsg());
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int requestType, Object businessResult) {
        dismissLoading();
        // Hides earlier error or empty views before new content is shown.
        hideAllExceptionView();

        if (businessResult == null) {
            showEmptyView();
            return;
        }

        // 疾病词列表请求
        if (requestType == SearchBusiness.TYPE_DISEASE_WORD_LIST) {
            DiseaseWordsOutData responseBean = (DiseaseWordsOutData) businessResult;
            // The view is empty only when both lists are null. Empty but non-null lists still
            // produce the common row.
            if (responseBean.commonDiseaseWords == null && responseBean.diseaseWords == null) {
                showEmptyView();
                return;
            }

            mDataList.clear();
            mLetterIndexes.clear();
            List<String> sectionList = new ArrayList<String>();
            mDiseasePickerLayout.setVisibility(View.VISIBLE);

            SearchCommonDiseaseItemBean searchCommonDiseaseItemBean = new SearchCommonDiseaseItemBean();
            if (responseBean.commonDiseaseWords != null && responseBean.commonDiseaseWords.size() > 0) {
                searchCommonDiseaseItemBean.setCommonDiseaseWords(responseBean.commonDiseaseWords);
            }
            // The common row is always item 0, even when it has no words, so letter positions
            // start at 1.
            mDataList.add(searchCommonDiseaseItemBean);

            if (responseBean.diseaseWords != null && responseBean.diseaseWords.size() > 0) {
                int size = responseBean.diseaseWords.size();
                for (int i = 0; i < size; i++) {
                    SearchAllDiseaseItemBean currItemBean = responseBean.diseaseWords.get(i);
                    String currentLetter = currItemBean.getInitial();
                    if (currentLetter == null) {
                        // An item with a null initial is skipped. The next item still reads this
                        // item's null initial as preInitial, so it counts as starting a new group.
                        continue;
                    }
                    String preInitial = null;
                    if (i > 0) {
                        SearchAllDiseaseItemBean preItemBean = responseBean.diseaseWords.get(i - 1);
                        preInitial = preItemBean.getInitial();
                    }

                    if (!TextUtils.isEmpty(preInitial)) {
                        // The previous initial is stored only when it is non-empty.
                        currItemBean.setPreInitial(preInitial);
                    }

                    // 表的首字母有变化
                    if (!TextUtils.equals(currentLetter, preInitial)) {
                        // Records where a group starts, measured as the list size before the item
                        // is added. For example, with initials A, A, B, A maps to 1 and B maps to
                        // 3. With A, B, A, the second A overwrites the first, so A maps to 3.
                        mLetterIndexes.put(currentLetter, mDataList.size());
                    }
                    // sectionList keeps each initial once, in order of first appearance. For
                    // example, A, B, A gives [A, B].
                    if (!sectionList.contains(currItemBean.getInitial())) {
                        sectionList.add(currItemBean.getInitial());
                    }
                    mDataList.add(currItemBean);
                }
            }

            // When no section was found, the letter bar keeps its previous array.
            if (sectionList != null && sectionList.size() > 0) {
                int len = sectionList.size();
                String[] sections = new String[len];
                for (int i = 0; i < len; i++) {
                    sections[i] = sectionList.get(i);
                }
                mLetterBar.setSectionArray(sections);
                mLetterBar.invalidate();
            }
            // The adapter gets the same list instance that was filled above, then is told to
            // redraw.
            mAdapter.setItemBeanList(mDataList);
            mAdapter.notifyDataSetChanged();
        }
    }

}
