/*
 * Base class for main-search result fragments. onCreate reads the keyword and search type from the
 * arguments, using empty strings only when there are no arguments; a missing key gives null.
 * initView connects the host activity to the list's scroll and pull events.
 */
package com.taobao.alijk.fragment;

import android.os.Bundle;

import com.taobao.alijk.activity.SearchMainResultActivity;

public class MainSearchBaseFragment extends SearchOutBaseFragment {

    protected String mSearchKey;

    protected SearchMainResultActivity searchMainResultActivity;

    protected String mSearchType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchKey = getArguments() != null ? getArguments().getString("keyword") : "";
        mSearchType = getArguments() != null ? getArguments().getString("searchType") : "";

    }


    public void initView() {
        // Callers must set mListView before this runs, and the host activity must be a
        // SearchMainResultActivity or the cast fails.
        searchMainResultActivity = (SearchMainResultActivity) getActivity();
        mListView.setOnScrollListener(searchMainResultActivity);
        mListView.setOnPullEventListener(searchMainResultActivity);
        mListView.setOnPullScrollListener(searchMainResultActivity);
    }

}
