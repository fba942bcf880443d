/*
 * Gives fragments the same loading, empty, error and network-error overlays as DdtBaseActivity
 * through a private ExceptionViewHelper, plus a pageAppear log and request error checks. Overlays
 * go into the container set by setExcptionalViewContainer, otherwise into the fragment's root view
 * when it is a ViewGroup. Before the root view exists and with no container set, the helper drops
 * the show call unless its overlay is already attached somewhere. A refresh tap hides the overlay
 * and then calls onRefreshBtnClick, which by default forwards to a DdtBaseActivity host.
 */
package com.taobao.alijk.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.diandian.util.TaoLog;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Fragment 基类: 加载中/空/出错/网络出错视图 (与 DdtBaseActivity 共用 ExceptionViewHelper), 页面名与埋点
 */
public class BaseFragment extends Fragment {
    /**
     * When true, onResume skips the pageAppear log; it must be set before the fragment resumes to
     * take effect for that resume.
     */
    private boolean mSkipUT;

    private final ExceptionViewHelper mExceptionView = new ExceptionViewHelper(new ExceptionViewHelper.RefreshListener() {
        @Override
        public void onRefresh(View refreshButton) {
            onRefreshBtnClick();
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        if (!mSkipUT) {
            TaoLog.Logi("UT", "pageAppear " + getPageName());
        }
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** true: 页面不自动记录埋点 */
    public void skipUT(boolean skip) {
        mSkipUT = skip;
    }

    /** 在页面视图里找 */
    public View findViewById(int id) {
        // Returns null before the view is created or after it is destroyed, instead of throwing.
        return getView() == null ? null : getView().findViewById(id);
    }

    /** 网络出错、出错视图上"刷新"的回调; 页面自己不处理时交给所在的 Activity */
    protected void onRefreshBtnClick() {
        if (getActivity() instanceof DdtBaseActivity) {
            ((DdtBaseActivity) getActivity()).onRefreshBtnClicked(null);
        }
    }

    public void setExcptionalViewContainer(ViewGroup container) {
        mExceptionView.setContainer(container);
    }

    public void showLoading() {
        showLoading(getView());
    }

    /** parent: 没有设容器时加载视图所在的父视图 */
    public void showLoading(View parent) {
        // A null or non-ViewGroup argument falls back to the root view. If that is missing too and
        // no container is set, nothing new is shown.
        mExceptionView.showLoading(parent instanceof ViewGroup ? (ViewGroup) parent : getContentParent());
    }

    public void dismissLoading() {
        mExceptionView.dismissLoading();
    }

    public void showNetErrorView() {
        mExceptionView.showNetError(getContentParent());
    }

    public void showEmptyView() {
        showEmptyView(null, null);
    }

    public void showEmptyView(String message) {
        showEmptyView(message, null);
    }

    public void showEmptyView(String message, String subMessage) {
        mExceptionView.showEmpty(getContentParent(), message, subMessage);
    }

    public void showErrorView() {
        showErrorView(null);
    }

    public void showErrorView(String message) {
        mExceptionView.showError(getContentParent(), message);
    }

    /** 出错信息以 toast 提示 */
    public void showError(String message) {
        ExceptionViewHelper.toastError(message);
    }

    public void hideAllExceptionView() {
        mExceptionView.hide();
    }

    /** 是否网络出错 */
    public boolean ErrorNetCheck(MtopResponse response) {
        return response != null && response.isNetworkError();
    }

    /** 登录失效时由 LoginUtil 处理 (提示), 返回是否已处理 */
    public boolean handleSidError(RemoteBusiness business, MtopResponse response) {
        return LoginUtil.handleSessionExpired(response);
    }

    private ViewGroup getContentParent() {
        return getView() instanceof ViewGroup ? (ViewGroup) getView() : null;
    }
}
