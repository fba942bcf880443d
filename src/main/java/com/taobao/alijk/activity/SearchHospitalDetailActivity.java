/*
 * Hosts a `SearchDoctorResultFragment` in the container of `SearchResultContainerActivity`,
 * passing it a copy of the launch extras with the hospital flag added.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taobao.alijk.fragment.SearchDoctorResultFragment;
import com.taobao.alijk.search.R;

public class SearchHospitalDetailActivity extends SearchResultContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new SearchDoctorResultFragment();
        Bundle arguments = getIntent() != null ? getIntent().getExtras() : null;
        // Working on a copy keeps the flag out of the Intent's own extras. When there are no
        // extras an empty bundle is used, so the fragment always receives `is_show_hospital` set
        // to true.
        Bundle args = arguments != null ? new Bundle(arguments) : new Bundle();
        args.putBoolean("is_show_hospital",true) ;
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }
}
