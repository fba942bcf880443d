/*
 * Converts dp to pixels by delegating to Utils.dip2px, so both give identical rounding.
 */
package com.taobao.alijk.utils;

import android.content.Context;

public class CommonUtils {

    /** dp 转像素 */
    public static int dpToPx(Context context, float dp) {
        return Utils.dip2px(context, dp);
    }
}
