/*
 * Converts dp values to pixels using the display density.
 */
package com.taobao.alijk.utils;

import android.content.Context;

public class Utils {

    /** dp 转像素 */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to nearest: 10dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
