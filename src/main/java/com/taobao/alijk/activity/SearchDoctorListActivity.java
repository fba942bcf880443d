/*
 * Shows doctor search results by putting a doctor-result fragment into fragment_container after
 * the parent activity's onCreate. The fragment gets its own Bundle built from the intent extras,
 * or no arguments when there are none.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taobao.alijk.fragment.SearchDoctorResultFragment;
import com.taobao.alijk.search.R;

public class SearchDoctorListActivity extends SearchResultContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment searchDoctorResultFragment = new SearchDoctorResultFragment();
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            searchDoctorResultFragment.setArguments(new Bundle(extras));// 参数
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, searchDoctorResultFragment);
        ft.commit();
    }
}
