/*
 * Hosts a `SearchHospitalResultFragment` in the container of `SearchResultContainerActivity`,
 * forwarding a copy of the launch extras as its arguments.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taobao.alijk.fragment.SearchHospitalResultFragment;
import com.taobao.alijk.search.R;

public class SearchHospitalListActivity extends SearchResultContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new SearchHospitalResultFragment();
        Bundle arguments = getIntent() != null ? getIntent().getExtras() : null;
        // Without extras the fragment gets no arguments bundle at all, whereas the doctor page
        // always sets one.
        if (arguments != null) {
            Bundle args = new Bundle(arguments);
            fragment.setArguments(args);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }
}
