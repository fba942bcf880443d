/*
 * View provider for card title rows: CardTitleData beans name this provider, and getItemView
 * inflates the title layout once, then writes the title text and background color into it on every
 * call.
 */
package com.taobao.alijk.template.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.search.R;

/**
 * 卡片标题行（如"在线商城"）
 */
public class CardTitleTemplateProvider implements IViewProvider {

    public static class CardTitleData implements IItemBean {
        public String title;
        /**
         * Defaults to 0, which setBackgroundColor treats as fully transparent.
         */
        public int backgroundColor;

        public CardTitleData(String title) {
            this.title = title;
        }

        @Override
        public Class<? extends IViewProvider> getViewProviderClass() {
            return CardTitleTemplateProvider.class;
        }
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            // Recycled views are reused as they are; only the text and color are reset below.
            convertView = inflater.inflate(R.layout.alijk_card_title_template_item, null, false);
        }
        // The cast assumes data is a CardTitleData; any other type throws ClassCastException.
        CardTitleData titleData = (CardTitleData) data;
        ((TextView) convertView.findViewById(R.id.card_title_text)).setText(titleData.title);
        convertView.setBackgroundColor(titleData.backgroundColor);
        return convertView;
    }
}
