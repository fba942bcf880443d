/*
 * Inflates the fixed tip row once and binds nothing; the data argument is ignored. The nested bean
 * has no fields and only names this provider.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.alijk.search.R;

/**
 * 列表末尾的温馨提示
 */
public class VerticalKindlyTipViewProvider implements IViewProvider {

    public static class DividerData implements IItemBean {
        @Override
        public Class<? extends IViewProvider> getViewProviderClass() {
            return VerticalKindlyTipViewProvider.class;
        }
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_vertical_kindly_tip_item, null, false);
        }
        // A recycled view is returned as is because the row has no per-item content.
        return convertView;
    }
}
