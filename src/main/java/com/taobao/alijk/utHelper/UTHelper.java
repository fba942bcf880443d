/*
 * Logs each click or exposure event at debug level, with page, control and the extra args joined
 * by Arrays.toString.
 */
package com.taobao.alijk.utHelper;

import android.util.Log;

import java.util.Arrays;

/**
 * 用户行为埋点; 埋点服务不在本程序内, 只打日志
 */
public class UTHelper {
    private static final String TAG = "UTHelper";

    public static void ctrlClicked(String ctrlName) {
        Log.d(TAG, "ctrlClicked " + ctrlName);
    }

    public static void ctrlClicked(String pageName, String ctrlName, String... args) {
        // A null varargs array prints as null, and passing no args prints [].
        Log.d(TAG, "ctrlClicked " + pageName + "/" + ctrlName + " " + Arrays.toString(args));
    }

    public static void ctrlExposure(String pageName, String ctrlName, String... args) {
        Log.d(TAG, "ctrlExposure " + pageName + "/" + ctrlName + " " + Arrays.toString(args));
    }
}
