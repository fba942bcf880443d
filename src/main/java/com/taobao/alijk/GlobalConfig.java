/*
 * Holds process-wide static state: the Application instance, set at startup, and the environment
 * flag, which starts as ONLINE.
 */
package com.taobao.alijk;

import android.app.Application;

/**
 * 全局配置: 应用对象与运行环境
 */
public class GlobalConfig {
    public enum AppEnvironment {
        ONLINE, DAILY
    }

    public static AppEnvironment APP_ENVIRONMENT = AppEnvironment.ONLINE;

    /**
     * Null until AlijkApplication.onCreate calls setApplication, so getApplication returns null
     * before that point.
     */
    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
