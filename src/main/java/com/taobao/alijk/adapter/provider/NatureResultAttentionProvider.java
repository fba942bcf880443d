/*
 * Draws a web search result from a MainSearchWebItemResultItem: an HTML title, plus an HTML
 * summary and a source line, each hidden when empty. Tapping the row records a click event and
 * opens the result's url; with an empty url the tap does nothing.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.business.out.MainSearchWebItemResultItem;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utils.HtmlToSpannableString;
import com.taobao.alijk.utHelper.UTHelper;

/**
 * 站内站外的网页结果：标题、摘要、来源，点击打开网页
 */
public class NatureResultAttentionProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_nature_result_attention_item, null, false);
        }
        final MainSearchWebItemResultItem item = (MainSearchWebItemResultItem) data;
        ((TextView) convertView.findViewById(R.id.alijk_nature_result_title)).setText(HtmlToSpannableString.fromHtml(item.title));
        TextView content = (TextView) convertView.findViewById(R.id.alijk_nature_result_content);
        content.setText(HtmlToSpannableString.fromHtml(item.content));
        // Visibility is judged on the raw string, so an empty summary is hidden with GONE.
        content.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
        TextView source = (TextView) convertView.findViewById(R.id.alijk_nature_result_source);
        source.setText(item.source);
        source.setVisibility(TextUtils.isEmpty(item.source) ? View.GONE : View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null url makes the tap a no-op: nothing is logged and nothing opens.
                if (!TextUtils.isEmpty(item.url)) {
                    // The click is recorded against the item's fromPage before the page opens.
                    UTHelper.ctrlClicked(item.fromPage, "WebResultClick", "url=" + item.url);
                    Util.openAlijk(context, item.url, false);
                }
            }
        });
        return convertView;
    }
}
