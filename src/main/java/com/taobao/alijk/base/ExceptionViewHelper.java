/*
 * A single overlay view, inflated on first use, is reused for every state. show picks a parent,
 * moves the view there when needed, and then sets the progress, messages, refresh button,
 * background and clickability from its arguments. mLoading records whether the current state is
 * loading, so dismissLoading can hide that state alone. A tap on refresh hides the overlay before
 * calling the owner's RefreshListener. After hide the view stays attached and is only set to GONE.
 */
package com.taobao.alijk.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.search.R;
import com.taobao.alijk.utils.MessageUtils;

/**
 * 加载中、空、出错、网络出错的提示视图 (alijk_exception_view), DdtBaseActivity 与 BaseFragment 共用.
 * 视图加在 setContainer 给出的容器里, 没有容器时加在页面给出的父视图里, 盖在内容之上.
 */
class ExceptionViewHelper {

    interface RefreshListener {
        void onRefresh(View refreshButton);
    }

    private final RefreshListener mRefreshListener;
    private ViewGroup mContainer;
    private View mView;
    private View mProgress;
    private TextView mMessage;
    private TextView mSubMessage;
    private View mRefresh;
    /**
     * True only while the loading state is shown; hide and any non-loading show clear it.
     */
    private boolean mLoading;

    ExceptionViewHelper(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    void setContainer(ViewGroup container) {
        mContainer = container;
    }

    void showLoading(ViewGroup parent) {
        show(parent, true, null, null, false);
    }

    void showNetError(ViewGroup parent) {
        show(parent, false, "网络不给力，请检查网络后重试", null, true);
    }

    void showError(ViewGroup parent, String message) {
        show(parent, false, orDefault(message), null, true);
    }

    /** 出错信息以 toast 提示 */
    static void toastError(String message) {
        MessageUtils.showToast(orDefault(message));
    }

    private static String orDefault(String message) {
        return TextUtils.isEmpty(message) ? "出错了，请稍后再试" : message;
    }

    void showEmpty(ViewGroup parent, String message, String subMessage) {
        show(parent, false, TextUtils.isEmpty(message) ? "没有找到结果" : message, subMessage, false);
    }

    /** 只收起加载中, 已显示的空/出错视图不动 */
    void dismissLoading() {
        if (mLoading) {
            hide();
        }
    }

    void hide() {
        mLoading = false;
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    private void show(ViewGroup parent, boolean loading, String message, String subMessage, boolean refresh) {
        // The container takes priority over the per-call parent. When both are null, the parent of
        // an already attached overlay is reused, so a later showError with no root still updates
        // the view that was added earlier.
        ViewGroup target = mContainer != null ? mContainer : parent;
        if (target == null && mView != null) {
            target = (ViewGroup) mView.getParent();
        }
        if (target == null) {
            return;
        }
        if (mView == null) {
            mView = LayoutInflater.from(target.getContext()).inflate(R.layout.alijk_exception_view, target, false);
            mProgress = mView.findViewById(R.id.alijk_exception_progress);
            mMessage = (TextView) mView.findViewById(R.id.alijk_exception_message);
            mSubMessage = (TextView) mView.findViewById(R.id.alijk_exception_sub_message);
            mRefresh = mView.findViewById(R.id.alijk_exception_refresh);
            mRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    mRefreshListener.onRefresh(v);
                }
            });
        }
        // Re-parenting happens only when the target has changed. The overlay is removed from its
        // old parent first, because a view can have only one parent.
        if (mView.getParent() != target) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (target instanceof LinearLayout) {
                // 放在最前并占满, 把内容挤出可见区
                target.addView(mView, 0, lp);
            } else {
                target.addView(mView, lp);
            }
        } else if (!(target instanceof LinearLayout)) {
            // The view is already in place in a non-linear parent, so it is raised above any
            // siblings added since and still covers the content.
            mView.bringToFront();
        }
        mLoading = loading;
        // The loading state is transparent and not clickable, so content stays visible and
        // touchable under the spinner. Other states are opaque and clickable, so touches do not
        // reach the content beneath.
        mView.setBackgroundColor(loading ? Color.TRANSPARENT : Color.WHITE);
        mView.setClickable(!loading);
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        setText(mMessage, message);
        setText(mSubMessage, subMessage);
        mRefresh.setVisibility(refresh ? View.VISIBLE : View.GONE);
        mView.setVisibility(View.VISIBLE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the line; for example, showEmpty with no subMessage shows only
        // the main message.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
