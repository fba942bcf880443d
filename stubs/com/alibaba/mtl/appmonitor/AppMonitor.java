// Stand-in for the AppMonitor performance SDK (com.alibaba.mtl.appmonitor): only logs.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

public class AppMonitor {
    private static final String TAG = "AppMonitor";

    public static class Stat {
        public static void begin(String module, String monitorPoint, String measureName) {
            Log.d(TAG, "Stat.begin " + module + "/" + monitorPoint + "/" + measureName);
        }
    }
}
