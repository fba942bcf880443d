// Stand-in for the app framework's log helper (com.taobao.diandian.util.TaoLog): hands on to android.util.Log.
package com.taobao.diandian.util;

import android.util.Log;

public class TaoLog {
    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
