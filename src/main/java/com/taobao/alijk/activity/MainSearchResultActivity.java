/*
 * Shows search results in four tabs (combined, medicine, doctor, Q&A) on a ViewPager under a
 * sticky header, and gives each fragment its own Bundle built from the intent extras. The first
 * tab comes from KEY_TAB_NUM, and later switches come from SearchChangeTabEvent on the EventBus.
 * currentTab follows the selected page, so tapping the search box reopens the search input page
 * with the keyword and that tab. Fragments register their sticky placeholders through
 * setPlaceHolder. showSearchEmptyView reveals an empty layout with its own search bar and a
 * drug-finder link.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.event.SearchChangeTabEvent;
import com.taobao.alijk.fragment.SearchAllResultListFragment;
import com.taobao.alijk.fragment.SearchAnswerFragment;
import com.taobao.alijk.fragment.SearchConsultDoctorFragment;
import com.taobao.alijk.fragment.SearchMedicineFragment;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.utils.Utils;
import com.taobao.alijk.view.indicator.TabPageIndicator;
import com.taobao.alijk.view.stickheaderlayout.PlaceHoderHeaderLayout;
import com.taobao.alijk.view.stickheaderlayout.StickHeaderLayout;
import com.taobao.alijk.view.stickheaderlayout.StickHeaderViewPagerManager;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainSearchResultActivity extends DdtBaseActivity {
    /**
     * Intent extra key for the tab to open first. It is also written into the bundle sent to the
     * search input page.
     */
    public static final String KEY_TAB_NUM = "KEY_TAB_NUM";
    private ViewPager mViewPager;
    private View emptyView;

    private StickHeaderViewPagerManager manager;

    private SearchAllResultListFragment allSearchResultListFragment;
    /**
     * Index of the selected page, updated by onPageSelected. It starts at 0, which is also the
     * default tab.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alijk_search_main_result);
        initSearchBar(findViewById(R.id.alijk_search_bar));
        allSearchResultListFragment = new SearchAllResultListFragment();
        SearchMedicineFragment searchMedicineFragment = new SearchMedicineFragment();
        SearchConsultDoctorFragment searchConsultDoctorFragment = new SearchConsultDoctorFragment();
        SearchAnswerFragment searchAnswerFragment = new SearchAnswerFragment();
        if(getIntent()!=null && getIntent().getExtras()!=null){
            // Each fragment gets a separate Bundle instance built from the extras, so no two
            // fragments share one arguments object.
            allSearchResultListFragment.setArguments(new Bundle(getIntent().getExtras()));
            searchMedicineFragment.setArguments(new Bundle(getIntent().getExtras()));
            searchConsultDoctorFragment.setArguments(new Bundle(getIntent().getExtras()));
            searchAnswerFragment.setArguments(new Bundle(getIntent().getExtras()));
        }

        // The order of these adds fixes the page indexes: 0 combined, 1 medicine, 2 doctor, 3 Q&A.
        // TITLE, the analytics switch and the indexOf in setPlaceHolder all rely on this order.
        fragments.add(allSearchResultListFragment);
        fragments.add(searchMedicineFragment);
        fragments.add(searchConsultDoctorFragment);
        fragments.add(searchAnswerFragment);

        mViewPager = (ViewPager) findViewById(R.id.alijk_search_main_result_view_pager);
        mViewPager.setAdapter(new MainSearchResultPageAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 3 keeps every other page within reach of any selected page.
        // Once created, all fragments stay alive while tabs are switched.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        StickHeaderLayout shl_root = (StickHeaderLayout) findViewById(R.id.alijk_search_main_result_stick_header);
        // The manager links the sticky header to pager scrolling. Each page's placeholder header
        // is added to it later through setPlaceHolder.
        manager = new StickHeaderViewPagerManager(shl_root, mViewPager);
        emptyView = findViewById(R.id.alijk_search_main_result_empty);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.alijk_search_main_result_indicator);
        indicator.setViewPager(mViewPager);
        // onTabSelected logs one click event per tab index, and indexes outside 0 to 3 log
        // nothing. Reselecting a tab does nothing.
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabSelected(int tabNum) {
                switch (tabNum){
                    case 0:
                        UTHelper.ctrlClicked("HomeSearch_All_Multiple_Button");
                        break;
                    case 1:
                        UTHelper.ctrlClicked("HomeSearch_All_Medicine_Button");
                        break;
                    case 2:
                        UTHelper.ctrlClicked("HomeSearch_All_Doctor_Button");
                        break;
                    case 3:
                        UTHelper.ctrlClicked("HomeSearch_All_Question_Button");
                        break;
                }
            }

            @Override
            public void onTabReselected(int tabNum) {

            }
        });
        if(getIntent()!=null){
            // When the extra is absent, the pager stays on tab 0.
            mViewPager.setCurrentItem(getIntent().getIntExtra(KEY_TAB_NUM, 0));
        }
        // The registration check avoids registering this activity twice. onDestroy unregisters it
        // with a matching check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * This field is declared after onCreate but is still ready there, because instance
     * initializers run during construction. Its capacity uses the static TITLE array, which is set
     * when the class loads.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>(TITLE.length);

    /**
     * Page titles in the same order as the fragments list.
     */
    private static final String[] TITLE = new String[]{"综合","药品","医生","问答"};

    /**
     * Inner class, so the adapter reads the activity's fragments list directly. getItem returns
     * the instances built in onCreate instead of creating new ones.
     */
    public class MainSearchResultPageAdapter extends FragmentPagerAdapter {

        public MainSearchResultPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getCount is fragments.size(), which is four, the same as TITLE.length, so every
            // position has a title.
            return TITLE[position];
        }
    }

    /**
     * Wires a search bar layout. It is called for the main bar and again for the empty view's own
     * bar.
     */
    private void initSearchBar(View search){
        search.findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView cancel = (TextView)search.findViewById(R.id.search_btn);
        cancel.setText("");
        // The button's text is cleared and it gets only a 15dp left padding, converted to pixels.
        cancel.setPadding(Utils.dip2px(this, 15f),0,0,0);
        EditText et = (EditText)search.findViewById(R.id.core_head_show_search_text);
        if(getIntent()!=null){
            et.setText(getIntent().getStringExtra("keyword"));
        }
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Falls back to an empty keyword when there is no intent.
                bundle.putString("keyword", getIntent()!=null?getIntent().getStringExtra("keyword"):"");
                bundle.putInt(KEY_TAB_NUM, currentTab);
                bundle.putLong("startTime", System.currentTimeMillis());
                // The bundle carries the keyword, the tab being viewed and a start timestamp to
                // the search input page. This page then finishes, so it does not stay under the
                // new one.
                ActivityJumpUtil.getInstance().switchPanel(MainSearchResultActivity.this, "com.taobao.alijk.activity.SearchMainActivity", bundle);
                finish();
                //搜索页面 监控
                AppMonitor.Stat.begin("Page_Search","consume_time","jump_time");
            }
        });

    }

    @Override
    protected void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Does nothing before emptyView is found in onCreate. Otherwise it shows the empty layout and
     * wires that layout's search bar the same way as the main one.
     */
    public void showSearchEmptyView() {
        if(emptyView!=null){
            emptyView.setVisibility(View.VISIBLE);
            initSearchBar(emptyView.findViewById(R.id.alijk_search_main_empty_bar));
            emptyView.findViewById(R.id.alijk_search_main_result_find).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = "";
                    if(getIntent()!=null){
                        keyword = getIntent().getStringExtra("keyword");
                    }
                    String url = "https://find.alihealth.cn/drugs";
                    // The keyword is URL-encoded and appended only when non-empty. For example, "a
                    // b" gives ".../drugs?keyword=a%20b", while a null or empty keyword leaves the
                    // bare URL.
                    url = url + (TextUtils.isEmpty(keyword)?"":"?keyword="+Uri.encode(keyword));
                    Util.openAlijk(MainSearchResultActivity.this, url, false);
                    UTHelper.ctrlClicked("HomeSearch_All_FindMed_Button");
                }
            });
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. Selecting
     * event.tab also fires onPageSelected, which keeps currentTab in step.
     */
    public void onEventMainThread(SearchChangeTabEvent event){
        if(mViewPager!=null){
            mViewPager.setCurrentItem(event.tab);
        }
    }

    //增加placeholder view
    public void setPlaceHolder(Fragment fragment,PlaceHoderHeaderLayout layout) {
        // indexOf gives the page index from the fragments list order, or -1 for a fragment that is
        // not in that list.
        manager.addPlaceHoderHeaderLayout(fragments.indexOf(fragment), layout, false);
    }
}
