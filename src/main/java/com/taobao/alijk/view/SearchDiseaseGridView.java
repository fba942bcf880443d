/*
 * Disease grid that inherits JKGridView's measuring, so it grows to show every row rather than
 * scrolling.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 常见疾病网格，显示全部行。
 */
public class SearchDiseaseGridView extends JKGridView {

    public SearchDiseaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
