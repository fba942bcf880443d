/*
 * A TextView that shows icon characters as ordinary text; it adds nothing beyond the inflation
 * constructor.
 */
package com.taobao.alijk.view.iconfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符的TextView（本程序没有图标字体，用普通字符）。
 */
public class IconFont extends TextView {

    public IconFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
