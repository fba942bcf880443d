/*
 * Searches doctor question-and-answer results for the keyword from the arguments and shows them in
 * a pull-to-refresh list with automatic load-more, 20 per page. The content view is inflated and
 * the first request is sent only on the first onCreateView; later calls reuse the view. Pull
 * refresh and onRefreshBtnClick reset the page to 1, load-more increments it, and every request
 * goes through requestData. onSuccess replaces the list on page 1 and appends on later pages,
 * while a failed later page steps the page number back. onRequestFinish clears the request handle
 * and stops the refresh and loading indicators.
 */
package com.taobao.alijk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.activity.MainSearchResultActivity;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchAnswerProvider;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.business.SearchAnswerBusiness;
import com.taobao.alijk.business.in.SearchAnswerInData;
import com.taobao.alijk.business.out.SearchAnswerDTO;
import com.taobao.alijk.business.out.SearchAnswerOutData;
import com.taobao.alijk.search.R;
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
 * 医生问答搜索
 */
public class SearchAnswerFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener,
        TMListView.loadMoreListener,
        IRemoteBusinessRequestListener{
    private static final String TAG = "SearchAnswerFragment";

    private View mContentView;

    private TMPullToRefreshListView mPullView;
    private TMListView mListView;
    private ProviderAdapter mAdapter;
    private List<IItemBean> mDataList;


    /**
     * Reused for every page; pageNum counts from 1.
     */
    private SearchAnswerInData mInData = new SearchAnswerInData();
    private SearchAnswerBusiness mBusiness;
    private RemoteBusiness mRemoteBusiness;

    private String mSearchKey;

    private PlaceHoderHeaderLayout placeHoderHeaderLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipUT(true);
        mSearchKey = getArguments() != null ? getArguments().getString("keyword") : "";
        mInData.pageNum = 1;
        // pageSize also decides whether more pages exist: a full page of 20 results means there
        // may be more.
        mInData.pageSize = 20;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.alijk_search_answer_fragment, container, false);
            placeHoderHeaderLayout = (PlaceHoderHeaderLayout) mContentView.findViewById(R.id.alijk_search_consult_answer_holder);
            if (placeHoderHeaderLayout != null) {
                // Gives the placeholder header layout to the host activity when it is a
                // MainSearchResultActivity.
                if (getActivity() instanceof MainSearchResultActivity) {
                    final MainSearchResultActivity activity = (MainSearchResultActivity) getActivity();
                    activity.setPlaceHolder(this, placeHoderHeaderLayout);
                }
            }

            initView(inflater);
            // Sent only on first creation; a reused view keeps its loaded results.
            requestDataAndPullView();
        } else {
            ViewParent parentView = mContentView.getParent();
            if (parentView != null) {
                ((ViewGroup) parentView).removeView(mContentView);
            }
        }
        return mContentView;
    }

    private void initView(LayoutInflater inflater) {
        mPullView = (TMPullToRefreshListView) mContentView.findViewById(R.id.alijk_search_answer_listview);
        mPullView.getRefreshableView().disablePreLoadOnScroll(true);
        mPullView.setOnRefreshListener(this);
        mPullView.getRefreshableView().enableAutoLoadMore(getActivity(), this);
        // The inner list of mPullView; the adapter and load-more state calls go to it.
        mListView = mPullView.getRefreshableView();

        List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
        providers.add(SearchAnswerProvider.class);

        mAdapter = new ProviderAdapter(getContext(), providers);
        mDataList = new ArrayList<>();
        mAdapter.setItemBeanList(mDataList);
        mListView.setAdapter(mAdapter);
    }


    private void requestDataAndPullView() {
        requestData();
    }

    private void requestData() {
        // Destroys the previous RemoteBusiness if one is still held; onRequestFinish nulls the
        // handle when a request completes.
        if (mRemoteBusiness != null) {
            mRemoteBusiness.destroy();
        }
        // The business object is created once with this fragment as its listener and kept until
        // onDestroy.
        if (mBusiness == null) {
            mBusiness = new SearchAnswerBusiness();
            mBusiness.setRemoteBusinessRequestListener(this);
        }

        mInData.keyword = mSearchKey;

        mRemoteBusiness = mBusiness.getSearchAnswer(mInData);
        // The loading view stays until onRequestFinish dismisses it.
        showLoading(mContentView);
    }

    @Override
    public void onDestroy() {
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }
        mDataList.clear();
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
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
        // Incremented before the request; onError steps it back if this page fails.
        ++mInData.pageNum;
        requestData();
    }


    @Override
    public void onError(RemoteBusiness remoteBusiness, Object requestParam, int requestType, MtopResponse mtopResponse) {

        // Errors from other request types are ignored.
        if (requestType == SearchAnswerBusiness.TYPE_GET_SEARCH_ANSWER) {
            TaoLog.Loge(TAG, "getSearchAnswer api error:" + mtopResponse.getRetCode() + " msg:" + mtopResponse.getRetMsg());
            // A failure on the first page, or with nothing loaded, clears the list; a network
            // error shows the network error view, any other shows the message and then the empty
            // view.
            if (mInData.pageNum == 1 || mDataList.size() <= 0) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                if (ErrorNetCheck(mtopResponse)) {
                    // 网络错误，请检查网络
                    showNetErrorView();
                } else {
                    showError(mtopResponse.getRetMsg());// 显示错误信息
                    showEmptyView("没有找到结果哦");
                }
            } else {
                // A later page failure keeps the loaded items and marks load-more as failed; for
                // example, if page 3 fails pageNum returns to 2, so the next load-more asks for
                // page 3 again.
                showError(mtopResponse.getRetMsg());
                mListView.loadMoreOnFail();
                --mInData.pageNum;
            }
            onRequestFinish();
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object requestParam, int requestType, Object data) {
        hideAllExceptionView();

        if (requestType == SearchAnswerBusiness.TYPE_GET_SEARCH_ANSWER) {
            // Runs before the data check, so the indicators stop even when data is null.
            onRequestFinish();
            if (data == null) {
                TaoLog.Loge(TAG, "getSearchAnswer api success: data = null");
                // Null data on a later page leaves the list unchanged.
                if (mInData.pageNum == 1 || mDataList.size() <= 0) {
                    mDataList.clear();
                    showEmptyView("没有找到结果哦");
                }
                return;
            }

            // The request's own input supplies the keyword and page number for the tracking event
            // below.
            SearchAnswerInData inData = (SearchAnswerInData) requestParam;
            SearchAnswerOutData pageOutData = (SearchAnswerOutData) data;

            // Page 1 replaces the list; later pages are appended.
            if (mInData.pageNum == 1) {
                mDataList.clear();
            }

            TaoLog.Logi(TAG, "show data from net");
            String keyword = "keyword=" + inData.keyword;
            // Collects the session ids of this page, each followed by a comma; for ids 7 and 9 the
            // result is "queid=7,9" once the trailing comma is removed.
            StringBuilder qaBuilder = new StringBuilder("queid=");

            if (pageOutData.results != null && pageOutData.results.size() > 0) {

                for (SearchAnswerDTO item : pageOutData.results) {
                    item.pageName = getPageName();
                    item.btnName = "HomeSearch_QuestionItem_Button";

                    qaBuilder.append(item.sessionId).append(",");
                }

                // The loop appends a comma after every id, so with any result the last character
                // is a comma.
                if (qaBuilder.lastIndexOf(",") == qaBuilder.length() - 1) {
                    qaBuilder.deleteCharAt(qaBuilder.length() - 1);
                }

                mDataList.addAll(pageOutData.results);
                // Exactly pageSize results means more may follow; 13 of 20, or any other count,
                // ends load-more.
                if (pageOutData.results.size() == mInData.pageSize){
                    mListView.loadMoreOnSuccessWithMore();
                } else {
                    mListView.loadMoreOnFinish();
                }
            } else {
                mListView.loadMoreOnFinish();
            }
            mAdapter.notifyDataSetChanged();

            // Sent on every successful response with data, including an empty page, where the id
            // list is just "queid=".
            UTHelper.ctrlClicked("HomeSearch_QuestionItem_Keyword", keyword, new String[]{"pagenum=" + inData.pageNum, qaBuilder.toString()});

            if (mDataList.size() <= 0) {
                showEmptyView("没有找到结果哦");
            } else {
                // On page 1 the list scrolls back to the top so new results start from the first
                // item.
                if (mInData.pageNum == 1) {
                    mListView.setSelection(0);
                }
            }
        }
    }

    private void onRequestFinish() {
        TaoLog.Logd(TAG, "getSearchAnswer finish");
        // Clearing the handle tells the next requestData that there is no request left to destroy.
        mRemoteBusiness = null;
        mPullView.onRefreshComplete();
        dismissLoading();
    }

}
