/*
 * Shows medicine search results in a fragment below a fully opaque search bar. The intent extras
 * become the fragment's arguments and also supply searchType and keyword. With a keyword, the bar
 * shows it read-only as type 1; otherwise it uses type 2. Tapping the bar opens the search main
 * page through an alijk URL carrying both values.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.fragment.SearchMedicineFragment;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.NewSearchBarView;

public class SearchDrugListActivity extends DdtBaseActivity implements NewSearchBarView.NewSearchBarListener {
    private NewSearchBarView mSearchBarView;
    private String mSearchKey;
    private String mSearchType;
    private SearchMedicineFragment searchMedicineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alijk_search_drug_list_result);

        mSearchBarView = (NewSearchBarView)findViewById(R.id.search_bar_view);
        // 255 is the highest alpha value, so the bar background is drawn fully opaque.
        mSearchBarView.setBackgroundAlpha(255);

        searchMedicineFragment = new SearchMedicineFragment(); 
        if (searchMedicineFragment == null) {
            finish();
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                searchMedicineFragment.setArguments(new Bundle(getIntent().getExtras()));// 参数
                mSearchType = getIntent().getExtras().getString("searchType");
                mSearchKey = getIntent().getExtras().getString("keyword");
            }
            // mSearchKey stays null when there are no extras, which also selects type 2.
            if (!TextUtils.isEmpty(mSearchKey)) {
                mSearchBarView.setType(1);
                mSearchBarView.setReadOnlyTvValue(mSearchKey);
            } else {
                mSearchBarView.setType(2);
            }
            mSearchBarView.setListener(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, searchMedicineFragment);
            ft.commit();
        }
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onSearchBarClick() {
        // Null values are replaced with "" so that neither parameter ends up as the text "null" in
        // the URL.
        if(TextUtils.isEmpty(mSearchKey)){
            mSearchKey = "";
        }
        if(TextUtils.isEmpty(mSearchType)){
            mSearchType = "";
        }
        String url = "alijk://page.alijk/searchMain" + "?searchType=" + mSearchType + "&keyword=" + Uri.encode(mSearchKey);
        Util.openAlijk(SearchDrugListActivity.this, url,false,new Bundle());
    }


}
