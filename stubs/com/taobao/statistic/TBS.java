// Stand-in for the Taobao user-behaviour statistics SDK (com.taobao.statistic.TBS): only logs.
package com.taobao.statistic;

import android.util.Log;

public class TBS {
    public static class Page {
        public static void buttonClicked(String name) {
            Log.d("TBS", "buttonClicked " + name);
        }
    }
}
