/*
 * Runs the search entry page. It reads the search type, starting keyword and flags from the
 * launching intent, then builds the search bar, the hot-key strip, the history list and one
 * suggestion list. Typing controls what is shown: an empty box shows hot keys and history, while a
 * non-empty one hides them and, after a 200 ms debounce, asks SearchBusiness for suggestions, or
 * for disease words when the type is "disease". Replies come back through onSuccess and onError,
 * keyed by request type, and fill one of two adapters on the same ListView. A chosen keyword goes
 * into history, then opens a result page or returns to the caller, and the page finishes.
 */
package com.taobao.alijk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.alijk.adapter.SearchDiseaseGuessingWordAdapter;
import com.taobao.alijk.adapter.SearchHistoryAdapter;
import com.taobao.alijk.adapter.StringAdapter;
import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.out.LenovoOutData;
import com.taobao.alijk.business.out.SearchDiseaseWordsData;
import com.taobao.alijk.business.out.SearchDiseaseWordsFilterOutData;
import com.taobao.alijk.model.SearchHistoryModel;
import com.taobao.alijk.search.R;
import com.taobao.alijk.search.SearchHistoryInstance;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.utils.JKOrangeConfigCenterUtil;
import com.taobao.alijk.utils.MessageUtils;
import com.taobao.alijk.utils.MotuHelper;
import com.taobao.alijk.view.JkListView;
import com.taobao.alijk.view.NewSearchBarView;
import com.taobao.alijk.view.SearchHotKeysView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Acts as its own text watcher, click listener, network listener and search-bar listener, so every
 * callback lands in the fields below.
 */
public class SearchMainActivity extends DdtBaseActivity implements TextWatcher,View.OnClickListener,IRemoteBusinessRequestListener,NewSearchBarView.NewSearchBarListener {
	/**
	 * Key for the main and disease hot words. It is looked up under TYPE_ORANGE, and its value is
	 * split on commas in setUpData.
	 */
	private final String MAIN_HOT_KEYS = "main_hot_keys";
	/**
	 * Key for the drug hot words, read the same way as MAIN_HOT_KEYS.
	 */
	private final String DRUG_HOT_KEYS = "drug_hot_keys";
	
	public static final String TAG = "SearchMainActivity";
	

	/**
	 * Group name passed with the hot-key keys to JKOrangeConfigCenterUtil.getConfig.
	 */
	public static final String TYPE_ORANGE = "alijk_search";
	/**
	 * Default search type, used when the intent carries none. The disease type is compared as the
	 * literal "disease", not as a constant here.
	 */
	public static final String TYPE_SEARCH_MAIN = "search_main";
	public static final String TYPE_SEARCH_DOC = "search_doc";
	public static final String TYPE_SEARCH_HOS = "search_hos";
	public static final String TYPE_SEARCH_DRUG = "search_drug";

	private NewSearchBarView mSearchBarView;
	private SearchHotKeysView mSearchHotKeysView;
	private ListView mSearchAssociateKeyListView;

	private StringAdapter mSearchAssociateKeyAdapter;
	
	private SearchBusiness mSearchBusiness;
	/**
	 * Handle of the latest suggestion or disease-word request. The debounced runnable cancels it
	 * before sending a newer query.
	 */
	private RemoteBusiness mLastApiID;
	
	/**
	 * mSearchTouYingView is shown when hot keys or history exist, or when suggestions are shown.
	 * It is hidden as soon as typing triggers a suggestion lookup.
	 */
	private View mSearchHistoryClearIconFont,mSearchTouYingView,mSearchHistoryTitleView;
	
	private SearchHistoryAdapter mSearchHistoryAdapter;
	private JkListView mSearchHistoryListView;
	
	//主页面的上搜索框
	private EditText mSearchEditEt;
	/**
	 * First column of each suggestion row, rebuilt on every suggest response.
	 */
	private String[] mSearchSuggestResult;
	/**
	 * Disease words from the last filter response. When a reply is empty, it is replaced by one
	 * placeholder entry with id -1, which item clicks ignore.
	 */
	private List<SearchDiseaseWordsData> mDiseaseGuessingWord;

	/**
	 * Hot keys from config. It stays null when the config is empty or the type has no hot-key key,
	 * and every re-show of the hot-key strip checks it.
	 */
	private String[] mHotKeyArray;
	
	/**
	 * Caller's "startTime" extra, defaulting to 0. It is reported as jump_time.
	 */
	private long jumpStartTime;
	
	private String mSearchType;
	private String mSearchKey;
	private String mFromPage;
	/**
	 * When mSearchForResult is true, the keyword is handed back through setResult and an empty
	 * keyword is accepted. When mHasLenovo is false, typing never sends suggestion requests.
	 */
	private boolean mSearchForResult=false,mHasLenovo=true;
	
	//disease search
	private SearchDiseaseGuessingWordAdapter mDiseaseGuessingWordAdapter;

	//search again even when the keyword equals the initial one
	private boolean sameWordStillNeedSearch;
	
	/**
	 * Toast text for searching with an empty box. If it is absent, a string resource is used
	 * instead.
	 */
	private String mSearchEmptyMessage;
	
	/**
	 * Set just before each suggestion request and reported as net_work_time when a reply arrives.
	 */
	private long netStartTime;
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alijk_search_main_activity);
		final Intent intent = getIntent();
		// A missing intent ends the page before any view is built.
		if(intent==null){
			finish();
		}else{
			mSearchType = intent.getStringExtra("searchType");
			mFromPage = intent.getStringExtra("search_from_page");
			sameWordStillNeedSearch = intent.getBooleanExtra("sameWordNeedSearch", false);
			// The order matters: initData fixes mSearchType before initView picks hints and the
			// adapter. initActionBar needs the EditText from initView. The text watcher is added
			// last, in initListener.
			initData(intent);
			initView();
			setUpData();
			initActionBar();
			initListener();

			mSearchBusiness = new SearchBusiness();
			mSearchBusiness.setRemoteBusinessRequestListener(this);
			// initActionBar fills in the keyword before initListener attaches the text watcher, so
			// the watcher never fires for it. The first request for a passed-in keyword is
			// therefore sent here.
			if (!TextUtils.isEmpty(mSearchKey)) {
				netStartTime = System.currentTimeMillis();				
				if("disease".equals(mSearchType)){
					mLastApiID = mSearchBusiness.getSearchDiseaseWordsFilter(mSearchKey);
				}else{
					mLastApiID = mSearchBusiness.getSearchSuggest(mSearchKey);
				}
			}
			
			// Reports the time elapsed since the caller's startTime.
			motu("jump_time", jumpStartTime);
			
			UTHelper.ctrlClicked("SearchPage", "SearchBarClick");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Only result mode is refreshed. Keyword, type and other flags keep the values from the
		// first intent.
		mSearchForResult = intent.getBooleanExtra("search_for_result", false);
	}

	private void initData(Intent intent) {
		jumpStartTime = intent.getLongExtra("startTime", 0);
		mSearchType = intent.getStringExtra("searchType");
		mSearchEmptyMessage = intent.getStringExtra("search_empty_message");
		// An empty or missing type falls back to search_main, so later code can compare
		// mSearchType without special cases.
		if(TextUtils.isEmpty(mSearchType)){
			mSearchType = TYPE_SEARCH_MAIN;
		}
		mSearchKey = intent.getStringExtra("keyword");
		mSearchForResult = intent.getBooleanExtra("search_for_result", false);
		mHasLenovo = intent.getBooleanExtra("hasLenovo", true);
	}

	protected void onResume() {
		super.onResume();
		Editable etext = mSearchBarView.getInputEditable();
		// Puts the caret at the end, so a prefilled keyword can be extended straight away.
		Selection.setSelection(etext, etext.length());
		
	}

	public void onStart() {
		super.onStart();
		
	}

	public void onStop() {
		super.onStop();
		
	}

	protected void onDestroy() {
		super.onDestroy();
		if(mSearchBusiness!=null)
		{
			// Nulling the field makes a runnable that fires after destruction skip its request,
			// because the runnable checks mSearchBusiness first.
			mSearchBusiness.destroy();
			mSearchBusiness = null;
		}
	}

	public String getPageName() {
		return "SearchPage";
	}
	
	private void initActionBar(){
		mSearchEditEt.setFocusableInTouchMode(true);
		if (!TextUtils.isEmpty(mSearchKey)) {
			mSearchBarView.setInputEditValue(mSearchKey);
		}
		mSearchEditEt.setOnKeyListener(new View.OnKeyListener() {		
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down hides the keyboard and searches. Returning false lets the key
				// continue to the default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 按下回车键
					hideIMM();
					searchClick();
				}
				return false;
			}
		});
		mSearchEditEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The done action is set only for the disease type in initView. It trims the box
				// and either warns about empty input or moves the caret to the end; it starts no
				// search.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideIMM();
					String searchKey = mSearchEditEt.getText().toString().trim();
					mSearchEditEt.setText(searchKey);
					if (TextUtils.isEmpty(searchKey)) {
						MessageUtils.showToast("请输入搜索关键词");
					} else {
						mSearchEditEt.setSelection(searchKey.length());
					}

				}
				return false;
			}
		});
	}
	private void initView(){
		mSearchBarView = (NewSearchBarView)findViewById(R.id.search_bar_view);
		mSearchBarView.setBackgroundAlpha(255);
		mSearchBarView.setType(0);
		mSearchEditEt = mSearchBarView.getInputEditText();
		mSearchEditEt.setSingleLine();

		// Disease and main types get their hints here. Doctor and hospital hints are set later in
		// setUpData.
		if ("disease".equals(mSearchType)) {
			mSearchEditEt.setHint("请输入疾病名称");
			mSearchEditEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}else if(TYPE_SEARCH_MAIN.equals(mSearchType)){
			mSearchBarView.setHint("搜疾病、药品、症状");
		}
		mSearchTouYingView = findViewById(R.id.search_touying_view);
		mSearchTouYingView.setVisibility(View.GONE);

		mSearchHotKeysView = (SearchHotKeysView)findViewById(R.id.search_hot_keys_View);
		mSearchAssociateKeyListView = (ListView)findViewById(R.id.search_key_list);
		mSearchHistoryListView = (JkListView)findViewById(R.id.search_history_list);

		mSearchHistoryTitleView = findViewById(R.id.search_history_title_layout);
		mSearchHistoryClearIconFont = findViewById(R.id.history_clear_icon_font);

		mSearchAssociateKeyAdapter = new StringAdapter();
		mDiseaseGuessingWordAdapter = new SearchDiseaseGuessingWordAdapter(this);
		mSearchHistoryAdapter = new SearchHistoryAdapter(this);

		// Both suggestion adapters share one ListView. The adapter is chosen once by type, so
		// onSuccess must fill the matching one.
		if("disease".equals(mSearchType)) {
		    mSearchAssociateKeyListView.setAdapter(mDiseaseGuessingWordAdapter); 
		} else { 
		    mSearchAssociateKeyListView.setAdapter(mSearchAssociateKeyAdapter); 
		} 
		mSearchHistoryListView.setAdapter(mSearchHistoryAdapter);
	}
	private void setUpData(){
		boolean isHaveHistory = false;
		String orangeConfig = null;
		if(!TextUtils.isEmpty(mSearchType)) {
			// History is kept per search type, and the title row is shown only when the adapter
			// has at least one entry.
			mSearchHistoryAdapter.setData(SearchHistoryInstance.getInstance().getSearchHistory(mSearchType));
			if(mSearchHistoryAdapter.getCount() > 0){
				isHaveHistory = true;
				mSearchHistoryTitleView.setVisibility(View.VISIBLE);
			}else{
				isHaveHistory = false;
				mSearchHistoryTitleView.setVisibility(View.GONE);
			}
		}
		
		//初始化热词
		if(  mSearchType != null && (mSearchType.equals(TYPE_SEARCH_MAIN) || mSearchType.equals("disease")) ){
			orangeConfig = JKOrangeConfigCenterUtil.getInstance().getConfig(TYPE_ORANGE, MAIN_HOT_KEYS);
		}else if(mSearchType != null && mSearchType.equals(TYPE_SEARCH_DRUG)){
			orangeConfig = JKOrangeConfigCenterUtil.getInstance().getConfig(TYPE_ORANGE, DRUG_HOT_KEYS);
		}
		
		if(!TextUtils.isEmpty(orangeConfig)){
			// Example: "a,b,c" gives three keys. A config of just "," splits to length 0, because
			// trailing empty strings are dropped, so the strip is hidden.
			mHotKeyArray = orangeConfig.split(",");
			if(mHotKeyArray!=null && mHotKeyArray.length>0){
				mSearchHotKeysView.setData(mHotKeyArray);
				mSearchHotKeysView.setVisibility(View.VISIBLE);
			}else{
				mSearchHotKeysView.setVisibility(View.GONE);
			}
		}else{
			mSearchHotKeysView.setVisibility(View.GONE);
		}
		
		// mSearchTouYingView appears if either hot keys or history exist.
		if((mHotKeyArray != null && mHotKeyArray.length> 0) || isHaveHistory){
			mSearchTouYingView.setVisibility(View.VISIBLE);
		}else{
			mSearchTouYingView.setVisibility(View.GONE);
		}
		
		if(TYPE_SEARCH_DOC.equals(mSearchType)){
			mSearchBarView.setHint("搜索医生");
		}else if(TYPE_SEARCH_HOS.equals(mSearchType)){
			mSearchBarView.setHint("搜索医院");
		}	
	}
	
	private void initListener(){
		mSearchBarView.setListener(this);
		mSearchEditEt.addTextChangedListener(this);
		mSearchHistoryClearIconFont.setOnClickListener(this); 
		mSearchHotKeysView.setCallBack(new HistoryItemClickListener());
		// Suggestion taps go through jumpToActivity, which records history and finishes the page.
		mSearchAssociateKeyAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String key) {
				jumpToActivity(key);
			}
		});
		
		mDiseaseGuessingWordAdapter.setOnItemClickListener(new SearchDiseaseGuessingWordAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(SearchDiseaseWordsData key) {
                // Skips the "no result" placeholder (id -1) and entries without a word.
                if ( !TextUtils.isEmpty(key.word) && key.id != -1) {
                    jumpToActivity(key.word);
                }
            }
		});
		mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mSearchHistoryAdapter!=null){
					SearchHistoryModel searchHistoryModel = mSearchHistoryAdapter.getItem(position);
					if(searchHistoryModel != null){
						// Logs the tapped row's position and keyword before searching with it.
						UTHelper.ctrlClicked("SearchPage", "RecordClick", "rank="+position+",record_key="+searchHistoryModel.name);
						jumpToActivity(searchHistoryModel.name);
					}
				}
			}
		});
		
		// A long press asks to delete that one entry. Returning true consumes the press, so no
		// click follows.
		mSearchHistoryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(mSearchHistoryAdapter!=null){
					SearchHistoryModel searchHistoryModel = mSearchHistoryAdapter.getItem(position);
					if(searchHistoryModel != null){
						showConfirmDialog("确认删除"+searchHistoryModel.name+"这个搜索词么", position);
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Attached to the hot-keys view in initListener. Tapping a hot key logs the tap, hides the
	 * keyboard and searches that key.
	 */
	private class HistoryItemClickListener implements SearchHotKeysView.CallBack{
		@Override
		public void onItemClick(String key) {
			TBS.Page.buttonClicked("HisRecord_Button");
			hideIMM();
			jumpToActivity(key);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty box brings back hot keys and history and hides suggestions and the close
		// button. Any text hides hot keys and history and shows the close button. The suggestion
		// list itself is shown only later, by onSuccess.
		if(s.length()==0){
			if(mHotKeyArray!=null && mHotKeyArray.length>0){
				mSearchHotKeysView.setVisibility(View.VISIBLE);
			}else{
				mSearchHotKeysView.setVisibility(View.GONE);
			}
			showOrHideHistoryView(View.VISIBLE);
			this.mSearchAssociateKeyListView.setVisibility(View.GONE);
			mSearchBarView.setCloseButtonVisibility(View.GONE);
		}else{
			mSearchHotKeysView.setVisibility(View.GONE);
			showOrHideHistoryView(View.GONE);
			mSearchBarView.setCloseButtonVisibility(View.VISIBLE);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Debounce: the pending lookup is removed and a new one is posted after 200 ms. Typing
		// "abc" quickly therefore sends one request, for "abc".
		if (s.length() != 0 && mHasLenovo) {
			//如果搜索框输入的文字长度不为0,则加载联想词
			mSearchTouYingView.setVisibility(View.GONE);
			mLoginUtil.getSafeHandler().removeCallbacks(mSearchSuggestRunnable);
			mLoginUtil.getSafeHandler().postDelayed(mSearchSuggestRunnable, 200);
			
		}else{
			// An empty box, or mHasLenovo being false, hides the suggestion list.
			mSearchAssociateKeyListView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isOnTouch = false;
        // On touch-down outside the focused EditText, the keyboard is hidden only when the touch
        // hits the search bar's close button. Down events still go through the normal Activity
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
            	if(mSearchBarView.isClickCloseBtn(ev)){
            		hideIMM();
            	}
                
            }
            isOnTouch = super.dispatchTouchEvent(ev);
        } else {
        	// Other actions go to the window first, then fall back to onTouchEvent.
        	isOnTouch = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);  
        }
        return isOnTouch;

	}

	
	/**
	 * Returns false only when the focused view is an EditText and the touch lies strictly inside
	 * its window bounds. A null or non-EditText focus returns true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
        	int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
        	v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: an EditText at (100,50) sized 400x80. A touch at (150,60) is inside and
            // returns false; a touch at x=100 sits on the edge and returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_back) {
			finish();
		} else if (id == R.id.search_btn) {
			TBS.Page.buttonClicked("Submit_Button");
			searchClick();
		} else if (id == R.id.history_clear_icon_font) {
			// Without an index, the dialog clears the whole history for this type.
			showConfirmDialog("确定清空搜索历史吗");
		}
	}
	
	private void searchClick(){
		// The trimmed text is written back into the box. An empty box outside result mode shows a
		// toast. The disease type only moves the caret, so a disease search continues from a
		// suggestion tap. Any other case searches.
		String searchKey = mSearchEditEt.getText().toString().trim();
		mSearchEditEt.setText(searchKey);
		if (TextUtils.isEmpty(searchKey) && !mSearchForResult) {
			if (!TextUtils.isEmpty(mSearchEmptyMessage)) {
				MessageUtils.showToast(mSearchEmptyMessage);
			} else {
				MessageUtils.showToast(getResources().getString(R.string.search_drug_hint));
			}
		}else if("disease".equals(mSearchType)) {	
            mSearchEditEt.setSelection(searchKey.length());  
        }else {
			jumpToActivity(searchKey);
		}
	}
	
	private void jumpToActivity(final String searchKey){
		// An empty key is rejected unless in result mode. Otherwise the key goes into history
		// under the current type, or search_main if none, then the page opens a result page or
		// returns the key, and finishes either way.
		if (TextUtils.isEmpty(searchKey) && !mSearchForResult) {
			MessageUtils.showToast("请输入关键词");
		}else{
			//增加搜索历史
			if (!TextUtils.isEmpty(mSearchType)) {
				SearchHistoryInstance.getInstance().insertHistory(searchKey,mSearchType);
			}else {
				SearchHistoryInstance.getInstance().insertHistory(searchKey, TYPE_SEARCH_MAIN);
			}
			hideIMM();
			if(mSearchType != null && mSearchType.equals(TYPE_SEARCH_DRUG)){
				jumpSearchDrugListResult(searchKey);
			}else{
				jumpSearchResult(searchKey);
			}
			finish();
		}
	}
	
	private void jumpSearchDrugListResult(String searchKey) {
		// The drug list opens only for a non-empty key that differs from the starting keyword.
		// Example: opened with "x", choosing "x" again just finishes the page.
		if (!TextUtils.isEmpty(searchKey) && !searchKey.equals(mSearchKey)) {
			final Bundle bundle = new Bundle();
			bundle.putString("keyword", searchKey);
			bundle.putLong("startTime", System.currentTimeMillis());
			bundle.putString("searchType", mSearchType);
			ActivityJumpUtil.getInstance().switchPanel(this, "com.taobao.alijk.activity.SearchDrugListActivity", bundle);
			// Starts the jump_time stat for the result page.
			AppMonitor.Stat.begin("Page_Search_Result", "consume_time", "jump_time");
		}
	}

	private void jumpSearchResult(String searchKey) {
		// In result mode, the keyword is returned with RESULT_OK, and the finish() in
		// jumpToActivity delivers it.
		if (mSearchForResult) {
			Intent intent = new Intent();	
			intent.putExtra("keyword", searchKey);
			setResult(RESULT_OK, intent);
		} else if (!TextUtils.isEmpty(searchKey) && (!searchKey.equals(mSearchKey) || sameWordStillNeedSearch)) {
			final Bundle bundle = new Bundle();
			bundle.putString("keyword", searchKey);
			bundle.putLong("startTime", System.currentTimeMillis());
			bundle.putString("searchType", mSearchType);
			ActivityJumpUtil.getInstance().switchPanel(this, "com.taobao.alijk.activity.SearchMainResultActivity",bundle);
			UTHelper.ctrlClicked(mFromPage, "SearchKeyWords", "query=" + searchKey);
			AppMonitor.Stat.begin("Page_Search_Result", "consume_time", "jump_time");
		}
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideIMM() {
		// Uses the focused view's window token. With no focus, it does nothing.
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private Runnable mSearchSuggestRunnable = new Runnable() {
		@Override
		public void run() {
			// The field is null after onDestroy, so a lookup that fires late sends nothing.
			if(mSearchBusiness!=null)
			{
				netStartTime = System.currentTimeMillis();
				if(mLastApiID!=null){
					// The earlier request is cancelled even when the current text turns out blank
					// and no new request is sent.
					mLastApiID.cancelRequest();
				}
				if(mSearchEditEt!=null && mSearchEditEt.getText()!=null){
					// The box is read again at run time, so the request uses the text as it is
					// after the 200 ms delay, not as it was when the runnable was posted.
					String key = mSearchEditEt.getText().toString().trim();
					if(!TextUtils.isEmpty(key)){
						//疾病搜索拉取疾病联想词
						if("disease".equals(mSearchType)){
							mLastApiID = mSearchBusiness.getSearchDiseaseWordsFilter(key);
						}else{
							mLastApiID = mSearchBusiness.getSearchSuggest(key);
						}
					}
				}
			}
		}
	};

	@Override
	public void onCloseClick() {
		// 清除搜索词
		mSearchBarView.setValue("");		
		// Restores hot keys and history after the box is cleared.
		showOrHideAssociateKeyView(View.GONE);
	}
	
	@Override
	public void onSearchBarClick() {};
	
	private void initAssociateKeyData(Object object) {
		// Keeps the first element of each row, in order. Example: rows ["cold","x"] and [] give
		// ["cold", null]. A null result leaves the array null, so onSuccess takes its empty
		// branch.
		LenovoOutData associateWordsData = (LenovoOutData) object;		
		List<String[]> associateKeyResults = associateWordsData.getResult();
		mSearchSuggestResult = null;
		if (associateKeyResults != null) {
			int length = associateKeyResults.size();
			mSearchSuggestResult = new String[length];
			for (int i = 0; i < length; i++) {
				String[] keyPair = associateKeyResults.get(i);
				if(keyPair!=null && keyPair.length >0 && keyPair[0]!=null)
				{
					mSearchSuggestResult[i] = associateKeyResults.get(i)[0];
				}
			}

		}
	}
	
	private void initDiseaseKeyData(Object object){
	    // The list may be null or empty; onSuccess checks for both before showing it.
	    SearchDiseaseWordsFilterOutData newSearchDiseaseWordsData = (SearchDiseaseWordsFilterOutData) object;
	    mDiseaseGuessingWord = newSearchDiseaseWordsData.result;
	}
	

	private void motu(String name, long startTime) {
		// Elapsed milliseconds as a double. Example: a start of 1000 and now 1350 commits 350
		// under name.
		double value = System.currentTimeMillis() - startTime;
		MeasureValueSet measures = MeasureValueSet.create().setValue(name, value);
		MotuHelper.getInstance().commit("Page_Search", "consume_time", null, measures);
	}
	
	@Override
	public void onError(RemoteBusiness business, Object request, int type, MtopResponse response) {
		
		// search suggest request
		if(ErrorNetCheck(response)){
			if (type != SearchBusiness.TYPE_SEARCH_SUGGEST) {
				showNetErrorView();
			}
		}else{
	        // When handleSidError takes the error, nothing else is shown.
	        if(handleSidError(business, response)){
				return;
			}else if (type != SearchBusiness.TYPE_SEARCH_SUGGEST) {
				showError(response.getRetMsg());
			}
		}

		
		
	}
	
	@Override
	public void onSuccess(RemoteBusiness business, Object request, int type, Object object) {
		// Taken on entry, so load_data_time covers only the handling inside this method.
		final long loadDataTime = System.currentTimeMillis();
		if(object!=null){
			// search suggest, disease words filter
			if(type == SearchBusiness.TYPE_SEARCH_SUGGEST || type == SearchBusiness.TYPE_DISEASE_WORDS_FILTER){
				// A reply that arrives after the box was emptied is dropped, so cleared input does
				// not bring suggestions back.
				if (TextUtils.isEmpty(mSearchEditEt.getText().toString())) {
					// 解决联想词延时，清楚之后又进行显示
				} else {
					motu("net_work_time", netStartTime);
					if(type == SearchBusiness.TYPE_SEARCH_SUGGEST){
	                    initAssociateKeyData(object);
					}else if(type == SearchBusiness.TYPE_DISEASE_WORDS_FILTER){
	                    initDiseaseKeyData(object);
					}
					// Suggestions fill the string adapter and disease words fill the disease
					// adapter. Either one makes the shared list visible.
					if(type == SearchBusiness.TYPE_SEARCH_SUGGEST && (mSearchSuggestResult != null && mSearchSuggestResult.length > 0)){ 
					    mSearchAssociateKeyAdapter.setData(mSearchSuggestResult);
					    // 显示联想列表
					    showOrHideAssociateKeyView(View.VISIBLE);
					}else if(type == SearchBusiness.TYPE_DISEASE_WORDS_FILTER && mDiseaseGuessingWord != null && mDiseaseGuessingWord.size() > 0){
					    mDiseaseGuessingWordAdapter.setDataList(mDiseaseGuessingWord);
					    mDiseaseGuessingWordAdapter.notifyDataSetChanged();
					    // 显示联想列表
					    showOrHideAssociateKeyView(View.VISIBLE);
					}else{//有可能联想为空
    					// An empty disease reply shows a single placeholder row with id -1, which
    					// clicks ignore. For other types the list is simply hidden.
    					if("disease".equals(mSearchType)){
    					    if(mDiseaseGuessingWord == null){
    					        mDiseaseGuessingWord = new ArrayList<SearchDiseaseWordsData>();
    					    }
    					    mDiseaseGuessingWord.clear();
    					    mDiseaseGuessingWord.add(new SearchDiseaseWordsData(-1, "暂无相关结果"));
                            mDiseaseGuessingWordAdapter.setDataList(mDiseaseGuessingWord);
                            mDiseaseGuessingWordAdapter.notifyDataSetChanged();
                            // 显示联想列表
                            showOrHideAssociateKeyView(View.VISIBLE);
                        } else {
    						mSearchAssociateKeyListView.setVisibility(View.GONE);
    					}
					}
				}
			}
			
			// Recorded for every non-null reply, including ones dropped because the box was empty.
			motu("load_data_time", loadDataTime);
		}
	}
	
    public void showOrHideHistoryView(int visible){
    	// An empty adapter forces both history views gone, whatever visibility is asked for.
    	if(mSearchHistoryAdapter == null || mSearchHistoryAdapter.getCount() == 0){
    		mSearchHistoryListView.setVisibility(View.GONE);
    		mSearchHistoryTitleView.setVisibility(View.GONE);
    	}else{
    		mSearchHistoryListView.setVisibility(visible);
        	mSearchHistoryTitleView.setVisibility(visible);
    	}
    }
	
	private void showOrHideAssociateKeyView(int visible){
		// GONE brings back hot keys and history. VISIBLE shows the list and mSearchTouYingView and
		// hides the others. Any other value does nothing.
		if(visible == View.GONE){
			mSearchAssociateKeyListView.setVisibility(View.GONE);
			if(mHotKeyArray!=null && mHotKeyArray.length>0){
				mSearchHotKeysView.setVisibility(View.VISIBLE);
			}else{
				mSearchHotKeysView.setVisibility(View.GONE);
			}
			showOrHideHistoryView(View.VISIBLE);
		}else if(visible == View.VISIBLE){
			mSearchTouYingView.setVisibility(View.VISIBLE);
			mSearchAssociateKeyListView.setVisibility(View.VISIBLE);
			mSearchHotKeysView.setVisibility(View.GONE);
			showOrHideHistoryView(View.GONE);
		}
	}
	
	private void showConfirmDialog(String message){
		// Index -1 marks clearing the whole history rather than deleting one row.
		showConfirmDialog(message, -1);
	}
	
	private void showConfirmDialog(String message, final int index){
		MessageUtils.showDialog(this, "", message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clearing does nothing when the type is empty. Deleting by position relies on the
				// adapter having been loaded from getSearchHistory, so both share one order.
				// Afterwards the list is reloaded and the history views are shown or hidden by
				// count.
				if(index == -1){
					if(TextUtils.isEmpty(mSearchType)){
						return;
					}
					SearchHistoryInstance.getInstance().clearSearchHistory(mSearchType);
					mSearchHistoryAdapter.clear();
				}else{
					SearchHistoryInstance.getInstance().deleteKeyWord(index,mSearchType);
					mSearchHistoryAdapter.setData(SearchHistoryInstance.getInstance().getSearchHistory(mSearchType));
				}
				mSearchHistoryAdapter.notifyDataSetChanged();
				
				if(mSearchHistoryAdapter.getCount() > 0){
					showOrHideHistoryView(View.VISIBLE);
				}else{
					showOrHideHistoryView(View.GONE);
				}
			}
		}, true);
	} 
}
