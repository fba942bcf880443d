/*
 * Provides a main-thread Handler tied to a page's lifetime and a session-expired check that shows
 * a re-login toast.
 */
package com.taobao.alijk.base;

import android.os.Handler;
import android.os.Looper;

import com.taobao.alijk.utils.MessageUtils;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 登录的替身: 登录服务不在本程序内. 提供随页面销毁而清空的主线程 Handler, 登录失效的回应只提示重新登录.
 */
public class LoginUtil {
    private final Handler mSafeHandler = new Handler(Looper.getMainLooper());

    public Handler getSafeHandler() {
        return mSafeHandler;
    }

    /** 页面销毁: 丢掉还没执行的任务 */
    void destroy() {
        // A null token removes every pending callback and message on this handler, not only those
        // posted with a particular token.
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    /** 登录失效时提示并返回 true */
    static boolean handleSessionExpired(MtopResponse response) {
        if (response == null || !response.isSessionInvalid()) {
            return false;
        }
        MessageUtils.showToast("登录已失效，请重新登录");
        return true;
    }
}
