/*
 * Base of the list models. requestData builds the business object on first use, registers itself
 * as its listener and records the request type that makeRequest returns. Callbacks whose type
 * differs from the last recorded one are dropped; a matching success passes the response's rows to
 * the presenter, and a matching error passes on the failure.
 */
package com.taobao.alijk.mvp.model;

import android.os.Bundle;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.mvp.presenter.BaseListPresenter;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 列表的数据: 发起业务请求, 把返回的行 (IListOutData) 交回 presenter.
 * T 行, B 业务, D 数据监听 (presenter), S 登录监听 (不用), I 请求入参.
 */
public abstract class BaseListModel<T extends IItemBean, B extends RemoteBusiness, D extends BaseListPresenter<?, ?>, S,
        I extends IMTOPDataObject> implements IRemoteBusinessRequestListener {
    private final D mDataListener;
    private final Bundle mArguments;
    private B mBusiness;
    /**
     * Starts at -1 and is overwritten by every request, so only the newest request's type is
     * matched.
     */
    private int mRequestType = -1;

    public BaseListModel(D dataListener, S sessionListener, Bundle args) {
        mDataListener = dataListener;
        mArguments = args;
    }

    protected abstract B produceBussiness();

    protected abstract I produceApiInData();

    /** 发起请求, 返回请求类型 (onSuccess/onError 的 type) */
    protected abstract int makeRequest(B business, I inData);

    public D getDataListener() {
        return mDataListener;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void requestData() {
        if (mBusiness == null) {
            mBusiness = produceBussiness();
            mBusiness.setRemoteBusinessRequestListener(this);
        }
        mRequestType = makeRequest(mBusiness, produceApiInData());
    }

    public void destroy() {
        // Once the business object is cleared here, the next requestData builds a fresh one and
        // registers again.
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object requestData, int type, Object response) {
        if (type == mRequestType) {
            // A response that is not an IListOutData yields a null list, which is still passed on
            // to the presenter.
            List<? extends IItemBean> list = response instanceof IListOutData ? ((IListOutData) response).getDataList() : null;
            mDataListener.onDataLoaded(list);
        }
    }

    @Override
    public void onError(RemoteBusiness remoteBusiness, Object requestData, int type, MtopResponse response) {
        if (type == mRequestType) {
            mDataListener.onDataError(remoteBusiness, response);
        }
    }
}
