/*
 * Shows a list of symptom groups fetched from the remote search business and turns a picked
 * symptom into a drug search. `requestData` starts a `SearchBusiness` request, and `onSuccess`
 * stores the returned groups in `mSymptomsOutDataList` and hands them to the adapter. The group
 * click and expand listeners work on that same list, so only one group is flagged and expanded at
 * a time. When the adapter reports a second-level pick through `onChanged`, the term is saved to
 * search history and the drug result page opens with it; a tap on the top bar opens the main
 * search page instead.
 */
package com.taobao.alijk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.alijk.adapter.SearchSymptomsAdapter;
import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.in.SearchSymptomsApiInData;
import com.taobao.alijk.business.out.SearchSymptomsListOutData;
import com.taobao.alijk.business.out.SearchSymptomsOutData;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.search.SearchHistoryInstance;
import com.taobao.alijk.template.view.CardTitleView;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.utils.MotuHelper;
import com.taobao.alijk.view.SearchExpandableListView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

 public class SearchDrugPickerActivity extends DdtBaseActivity implements View.OnClickListener, IRemoteBusinessRequestListener, SearchSymptomsAdapter.OnDataChangedListener {
    public static final String TAG = "SearchMedicineActivity";
    private SearchBusiness mSearchBusiness;
    private View mSearchSMedicineView;
    private CardTitleView mTitleView;
    private SearchExpandableListView mLvSymptoms;
    private SearchSymptomsAdapter mSymptomsAdapter;
    /**
     * Stays null until the first successful response with data. The group listeners and the
     * adapter share it, and the per-group isClick flags are stored on its items.
     */
    private List<SearchSymptomsOutData> mSymptomsOutDataList;
    private View mSearchTopView;
    private TextView mSearchTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alijk_search_medicine_activity);
        Intent intent = getIntent();
        // Returning right after finish keeps the views, the listeners and the request from being
        // set up for a page that is closing.
        if (intent == null) {
            finish();
            return;
        }
        // Order matters: `initView` creates the views and the adapter that `initListener` and the
        // later `onSuccess` use, so the request is issued last.
        initActionBar();
        initView();
        initListener();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after destroy means a later `requestData` would build a fresh
        // business rather than reuse a destroyed one.
        if (mSearchBusiness != null) {
            mSearchBusiness.destroy();
            mSearchBusiness = null;
        }
    }

    public String getPageName() {
        return "SearchDrugPage";
    }

    private void initActionBar() {
        showActionBar("找药品");
    }

    private void initView() {
        mSearchSMedicineView = findViewById(R.id.search_medicine_view);
        mTitleView = (CardTitleView) findViewById(R.id.common_title);
        mLvSymptoms = (SearchExpandableListView) findViewById(R.id.symptoms_list);
        mSearchTopView = findViewById(R.id.search_top_view);
        mSearchTv = (TextView) mSearchTopView.findViewById(R.id.search_tv);
        mLvSymptoms.setGroupIndicator(null);
        // The adapter starts with no data. Passing this activity as the listener is how child
        // picks reach `onChanged`.
        mSymptomsAdapter = new SearchSymptomsAdapter(this, null, this);
        mLvSymptoms.setAdapter(mSymptomsAdapter);

        mTitleView.setTitle("按症寻药");
        mSearchTv.setText("输入药品名称或症状");
        mTitleView.setTitleSizeDP(18);
        mTitleView.setTitleBold(true);
    }


    private void initListener() {
        mSearchTopView.setOnClickListener(this);
        mLvSymptoms.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles the tapped group's flag and clears every other flag. Tapping group 2
                // twice sets it true and then false, while the rest stay false.
                for (int i = 0; i < mSymptomsOutDataList.size(); i++) {
                    if (i == groupPosition) {
                        mSymptomsOutDataList.get(i).setIsClick(!mSymptomsOutDataList.get(i).isClick());
                    } else {
                        mSymptomsOutDataList.get(i).setIsClick(false);
                    }
                }
                mLvSymptoms.setSelectedGroup(groupPosition);
                // Returning false lets the list run its default expand or collapse, which then
                // triggers the expand listener below.
                return false;
            }
        });
        mLvSymptoms.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (null != mSymptomsOutDataList) {
                    // Collapses every other group, so at most one group is expanded at once.
                    for (int i = 0; i < mSymptomsOutDataList.size(); i++) {
                        if (groupPosition != i) {
                            mLvSymptoms.collapseGroup(i);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_top_view) {
            // Opens the main search page through the app's URL scheme, with the search type fixed
            // to drug search.
            String url = "alijk://page.alijk/searchMain?searchType=search_drug";
            Util.openAlijk(SearchDrugPickerActivity.this, url, false);
        }
    }

    private void jumpToActivity(String values) {
        // The keyboard is hidden before leaving so it does not stay open over the next page.
        hideIMM();
        jumpSearchResult(values);
    }

    private void jumpSearchResult(String values) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", values);
        bundle.putString("searchType", "search_drug");
        // The launch time goes into the extras under `startTime` along with the keyword and the
        // fixed search type.
        bundle.putLong("startTime", System.currentTimeMillis());
        // The target activity is named by a class-name string and opened through
        // `ActivityJumpUtil`, not through an explicit Intent.
        ActivityJumpUtil.getInstance().switchPanel(this, "com.taobao.alijk.activity.SearchDrugListActivity", bundle);
    }

    public void hideIMM() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    public void onRefreshBtnClicked(View v) {
        // Re-issues the same request, which shows the loading view again.
        requestData();
    }

    public void requestData() {
        showLoading();
        // The business is created lazily and reused across refreshes, with this activity
        // registered once as its listener.
        if (mSearchBusiness == null) {
            mSearchBusiness = new SearchBusiness();
            mSearchBusiness.setRemoteBusinessRequestListener(SearchDrugPickerActivity.this);
        }
        SearchSymptomsApiInData symptomsApiInData = new SearchSymptomsApiInData();
        symptomsApiInData.setAppId("YOUR_SYMPTOMS_APP_ID");
        mSearchBusiness.getUDPRecommend(symptomsApiInData);
    }

    @Override
    public void onChanged(String oneSymptoms, String twoSymptoms) {
        SearchHistoryInstance.getInstance().insertHistory(twoSymptoms, "search_drug");
        jumpToActivity(twoSymptoms);
        UTHelper.ctrlClicked(getPageName(), "SearchKeyWords", new String[]{"query=" + twoSymptoms});
    }

    private void motu(String type, long startTime) {
        // Elapsed milliseconds since `startTime`. `onSuccess` takes the timestamp on entry, so the
        // value covers only the UI binding. For example, a stamp of 1000 and a commit at 1012
        // records 12.
        double duration = System.currentTimeMillis() - startTime;
        MeasureValueSet measures = MeasureValueSet.create().setValue(type,
                duration);
        MotuHelper.getInstance().commit("Page_Search", "consume_time", null, measures);
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requestType, MtopResponse mtopResponse) {
        dismissLoading();
        // A network failure shows the network error view. Otherwise, if `handleSidError` does not
        // handle the response, the server's message is shown.
        if (ErrorNetCheck(mtopResponse)) {
            showNetErrorView();
        } else if (!handleSidError(remoteBusiness, mtopResponse)) {
            showError(mtopResponse.getRetMsg());
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int requestId, Object result) {
        long loadDataTime = System.currentTimeMillis();
        dismissLoading();
        hideAllExceptionView();
        // A null result shows the empty view and skips the timing report.
        if (result == null) {
            showEmptyView();
        } else {
            switch (requestId) {
                // symptoms recommendation
                case SearchBusiness.TYPE_UDP_RECOMMEND:
                    mSearchSMedicineView.setVisibility(View.VISIBLE);
                    mSearchTopView.setVisibility(View.VISIBLE);
                    SearchSymptomsListOutData symptomsBaseData = (SearchSymptomsListOutData) result;
                    mSymptomsOutDataList = symptomsBaseData.getResult();
                    // A null list hides the title and the list, but the search bar stays visible.
                    if (null != mSymptomsOutDataList) {
                        mTitleView.setVisibility(View.VISIBLE);
                        mLvSymptoms.setVisibility(View.VISIBLE);
                        mSymptomsAdapter.setData(mSymptomsOutDataList);
                    } else {
                        mTitleView.setVisibility(View.GONE);
                        mLvSymptoms.setVisibility(View.GONE);
                    }
                    break;
            }
            // Runs only for non-null results, after the UI has been bound.
            motu("load_data_time", loadDataTime);
        }
    }
}
