/*
 * Base list fragment: onCreate makes the presenter, onCreateView wires the pull-to-refresh list to
 * an adapter from that presenter, and onViewCreated shows a login prompt or starts the first load.
 * Pulling down and the refresh button both ask the presenter again; results come back through
 * onDataLoaded or onDataError, which clear the loading state and either fill the adapter or show
 * an error view.
 */
package com.taobao.alijk.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.mvp.presenter.BaseListPresenter;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 列表页: 用 presenter 的 provider 建 ProviderAdapter, 打开即加载, 显示 presenter 交回的行
 */
public abstract class BaseListFragmentView<P extends BaseListPresenter<?, ?>, L extends PullToRefreshBase<? extends ListView>>
        extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    private P mPresenter;
    private ProviderAdapter mAdapter;

    protected abstract L getListView();

    protected abstract P producePresenter();

    /** 页面的视图, getListView 在它之后可用 */
    protected abstract View getContentView();

    /** 需要登录的列表只提示 */
    protected abstract boolean requireLogin();

    /** true: 打开页面即从网络加载 */
    protected abstract boolean requireNetWorkAtLoaing();

    /** 是否可下拉刷新 */
    public abstract boolean openRefresh();

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before onCreateView, which asks it for the adapter.
        mPresenter = producePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContentView runs first because getListView is only usable after it.
        View contentView = getContentView();
        L listView = getListView();
        mAdapter = mPresenter.createAdapter(getActivity());
        listView.getRefreshableView().setAdapter(mAdapter);
        // The mode is set on each view creation; with refresh off no listener is set, so the list
        // never calls onRefresh.
        if (openRefresh()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(this);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The login check comes first: when it applies, no request is made even if loading on open
        // is wanted.
        if (requireLogin()) {
            showErrorView("请先登录");
        } else if (requireNetWorkAtLoaing()) {
            showLoading();
            mPresenter.requestData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mPresenter.requestData();
    }

    @Override
    protected void onRefreshBtnClick() {
        showLoading();
        mPresenter.requestData();
    }

    public void onDataLoaded(List<? extends IItemBean> list) {
        dismissLoading();
        hideAllExceptionView();
        // Ends the pull-to-refresh animation on success and on failure, so the header does not
        // stay open.
        getListView().onRefreshComplete();
        mAdapter.setItemBeanList(list);
        mAdapter.notifyDataSetChanged();
    }

    public void onDataError(RemoteBusiness business, MtopResponse response) {
        dismissLoading();
        getListView().onRefreshComplete();
        // Network errors get the network view; otherwise handleSidError may take the error, and
        // only when it returns false is the server message shown.
        if (ErrorNetCheck(response)) {
            showNetErrorView();
        } else if (!handleSidError(business, response)) {
            showErrorView(response.getRetMsg());
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the superclass so the model's business object is
        // released.
        mPresenter.destroy();
        super.onDestroy();
    }
}
