/*
 * Binds a first-level card header from any row data that implements WikiSectionTitleDataInterface:
 * an optional left bar, a plain title and an abstract parsed from HTML. Each part hides itself
 * when it has nothing to show.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;
import com.taobao.alijk.utils.HtmlToSpannableString;

/**
 * 一级卡片标题：可选的左侧竖条，标题和摘要
 */
public class WikiSectionTitleProvider implements IViewProvider {

    /**
     * Contract for the row data; getItemView casts data to it, so any other type fails with
     * ClassCastException.
     */
    public interface WikiSectionTitleDataInterface {
        boolean showIcon();

        String getTitle();

        String getAbstractText();
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_wiki_section_title_item, null, false);
        }
        WikiSectionTitleDataInterface titleData = (WikiSectionTitleDataInterface) data;
        convertView.findViewById(R.id.wiki_section_icon).setVisibility(titleData.showIcon() ? View.VISIBLE : View.GONE);
        TextView title = (TextView) convertView.findViewById(R.id.wiki_section_title);
        title.setText(titleData.getTitle());
        // Visibility is reset on every bind because a recycled view may still carry the previous
        // row's state; a null or empty title hides the view.
        title.setVisibility(TextUtils.isEmpty(titleData.getTitle()) ? View.GONE : View.VISIBLE);
        TextView abstractText = (TextView) convertView.findViewById(R.id.wiki_section_abstract);
        abstractText.setText(HtmlToSpannableString.fromHtml(titleData.getAbstractText()));
        abstractText.setVisibility(TextUtils.isEmpty(titleData.getAbstractText()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
