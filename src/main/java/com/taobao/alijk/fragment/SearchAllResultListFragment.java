/*
 * Hosts the all-results search list on the MVP list base class. The presenter is built from the
 * fragment arguments and does the loading, while this class supplies the list view and the
 * inflated layout. When the layout is inflated it is given to a hosting MainSearchResultActivity
 * as its placeholder header. A local receiver is registered for two address actions; a received
 * address is stored in the arguments and triggers a reload. The receiver is unregistered in
 * onDestroy.
 */
package com.taobao.alijk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.activity.MainSearchResultActivity;
import com.taobao.alijk.model.DeliveryAddress;
import com.taobao.alijk.mvp.view.BaseListFragmentView;
import com.taobao.alijk.presenter.SearchAllResultListPresenter;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.stickheaderlayout.PlaceHoderHeaderLayout;

public class SearchAllResultListFragment extends BaseListFragmentView<SearchAllResultListPresenter,TMPullToRefreshListView> {

    public static final String KEY_PARCEL_ADDRESS = "KEY_PARCEL_ADDRESS";
    private TMPullToRefreshListView mList;
    private PlaceHoderHeaderLayout placeHoderHeaderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipUT(true);
    }

    public void refresh() {
        // The loading view is shown before the presenter starts the request.
        showLoading();
        getPresenter().requestData();
    }

    @Override
    protected TMPullToRefreshListView getListView() {
        return mList;
    }

    @Override
    protected boolean requireLogin() {
        return false;
    }

    @Override
    protected boolean requireNetWorkAtLoaing() {
        return true;
    }

    @Override
    protected SearchAllResultListPresenter producePresenter() {
        return new SearchAllResultListPresenter(this, getArguments());
    }


    @Override
    protected View getContentView() {
        // Inflated with no parent and not attached; the base class places the returned view.
        placeHoderHeaderLayout = (PlaceHoderHeaderLayout) LayoutInflater.from(getActivity()).inflate(R.layout.alijk_search_all_fragment, null, false);
        if (placeHoderHeaderLayout != null) {
            if (getActivity() instanceof MainSearchResultActivity) {
                final MainSearchResultActivity activity = (MainSearchResultActivity) getActivity();
                activity.setPlaceHolder(this, placeHoderHeaderLayout);
            }
        }
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
        // receiver.
        IntentFilter filter = new IntentFilter("com.taobao.mobile.dipei.action.AddressMatched");
        filter.addAction("com.taobao.mobile.dipei.action.Location.AddressChanged");
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).registerReceiver(mReceiver, filter);

        mList = (TMPullToRefreshListView) placeHoderHeaderLayout.findViewById(R.id.alijk_search_all_listview);

        return placeHoderHeaderLayout;
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an address under "AddressHelper_Address" are ignored.
            DeliveryAddress address = intent.getParcelableExtra("AddressHelper_Address");
            if (address != null) {
                // Any exception, such as from a null arguments Bundle, is printed and the refresh
                // is skipped.
                try {
                    getArguments().putParcelable(KEY_PARCEL_ADDRESS, address);
                    refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public boolean openRefresh() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, matching the registration made in getContentView.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public void showSearchAllEmpty() {
        // Does nothing unless attached to a MainSearchResultActivity.
        if (getActivity() != null) {
            if (getActivity() instanceof MainSearchResultActivity) {
                final MainSearchResultActivity activity = (MainSearchResultActivity) getActivity();
                activity.showSearchEmptyView();
            }
        }
    }
}
