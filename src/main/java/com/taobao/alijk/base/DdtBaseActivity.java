/*
 * Base activity providing an up-navigation title bar, overlay views for loading, empty, error and
 * network-error states, and helpers that classify MtopResponse failures. Overlays go into the
 * container given to setExcptionalViewContainer, or else into the window's android.R.id.content
 * frame. A refresh tap hides the overlay and then calls onRefreshBtnClicked. The handler in
 * mLoginUtil is cleared in onDestroy, so queued main-thread tasks do not run after the page is
 * gone.
 */
package com.taobao.alijk.base;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ecoupon.network.business.RemoteBusiness;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 页面基类: 标题栏, 加载中/空/出错/网络出错视图, 请求出错的判断
 */
public class DdtBaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();
    protected LoginUtil mLoginUtil = new LoginUtil();

    private final ExceptionViewHelper mExceptionView = new ExceptionViewHelper(new ExceptionViewHelper.RefreshListener() {
        @Override
        public void onRefresh(View refreshButton) {
            onRefreshBtnClicked(refreshButton);
        }
    });

    @Override
    protected void onDestroy() {
        // Pending handler work is dropped before the base call, so queued callbacks cannot run
        // against a torn-down page.
        mLoginUtil.destroy();
        super.onDestroy();
    }

    /**
     * Returns this activity, so callers written against getActivity() also work here.
     */
    public Activity getActivity() {
        return this;
    }

    /** 显示带返回的标题栏 (页面主题有 ActionBar 时) */
    public void showActionBar(String title) {
        setTitle(title);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button enabled by showActionBar closes this page instead of navigating to a
            // declared parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 网络出错、出错视图上"刷新"的回调 */
    public void onRefreshBtnClicked(View view) {
    }

    public void setExcptionalViewContainer(ViewGroup container) {
        mExceptionView.setContainer(container);
    }

    public void showLoading() {
        mExceptionView.showLoading(getContentParent());
    }

    public void dismissLoading() {
        mExceptionView.dismissLoading();
    }

    public void showNetErrorView() {
        mExceptionView.showNetError(getContentParent());
    }

    public void showEmptyView() {
        mExceptionView.showEmpty(getContentParent(), null, null);
    }

    public void showErrorView() {
        mExceptionView.showError(getContentParent(), null);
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
        return (ViewGroup) findViewById(android.R.id.content);
    }
}
