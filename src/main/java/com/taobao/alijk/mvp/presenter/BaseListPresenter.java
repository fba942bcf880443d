/*
 * Sits between a list view and its model: requestData creates the model on first use and asks it
 * to load, and the model calls onDataLoaded or onDataError, which forward straight to the view.
 */
package com.taobao.alijk.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.mvp.model.BaseListModel;
import com.taobao.alijk.mvp.view.BaseListFragmentView;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 列表的 presenter: 向 model 要数据, 把结果交给列表页
 */
public abstract class BaseListPresenter<V extends BaseListFragmentView<?, ?>, M extends BaseListModel<?, ?, ?, ?, ?>> {
    private final V mView;
    private final Bundle mArguments;
    private M mModel;

    public BaseListPresenter(V view, Bundle args) {
        mView = view;
        mArguments = args;
    }

    protected abstract M produceModel();

    /** 列表行用到的 provider */
    protected abstract List<Class<? extends IViewProvider>> getProviderArray();

    public V getView() {
        return mView;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public ProviderAdapter createAdapter(Context context) {
        return new ProviderAdapter(context, getProviderArray());
    }

    public void requestData() {
        // The same model is reused for later loads, so repeated refreshes share one model and its
        // business object.
        if (mModel == null) {
            mModel = produceModel();
        }
        mModel.requestData();
    }

    public void onDataLoaded(List<? extends IItemBean> list) {
        mView.onDataLoaded(list);
    }

    public void onDataError(RemoteBusiness business, MtopResponse response) {
        mView.onDataError(business, response);
    }

    public void destroy() {
        // Does nothing if no request was ever made; mModel is not cleared, so a later requestData
        // reuses it and the model builds a new business object.
        if (mModel != null) {
            mModel.destroy();
        }
    }
}
