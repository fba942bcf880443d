/*
 * Formats a price into a TextView as a smaller currency sign, then the price at the requested
 * size, then an optional unit suffix, all in one SpannableStringBuilder carrying size spans.
 */
package com.taobao.alijk.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

public class AlijkConstant {

    /**
     * 价格: 小号的"¥"加 textSizeSp 大小的价格, unit 不为空时接在后面 (如"/盒")
     */
    public static void setDetailPrice(Context context, TextView textView, String price, String unit, int textSizeSp) {
        SpannableStringBuilder text = new SpannableStringBuilder("¥");
        // The sign is 4 units smaller than the price but never below 1: textSizeSp 16 gives 12,
        // and textSizeSp 3 gives 1. The true flag makes the span size device-independent pixels.
        text.setSpan(new AbsoluteSizeSpan(Math.max(textSizeSp - 4, 1), true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = text.length();
        text.append(price == null ? "" : price);
        // This span covers only the price, so a unit appended later keeps the TextView's own size.
        // A null price leaves just the sign.
        text.setSpan(new AbsoluteSizeSpan(textSizeSp, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(unit)) {
            text.append(unit);
        }
        textView.setText(text);
    }
}
