/*
 * Draws a title, an HTML-formatted content block and a button from a bean implementing
 * IconTitleButtonContentDataInterface. Only the button responds to taps, calling the bean's
 * onButtonClicked.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;
import com.taobao.alijk.utils.HtmlToSpannableString;

/**
 * 标题 + 右侧按钮 + 内容（如风险测试入口），点击按钮
 */
public class IconTitleButtonContentProvider implements IViewProvider {

    public interface IconTitleButtonContentDataInterface {
        String getTitle();

        String getContent();

        void onButtonClicked(Context context);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_icon_title_button_content_item, null, false);
        }
        final IconTitleButtonContentDataInterface itemData = (IconTitleButtonContentDataInterface) data;
        ((TextView) convertView.findViewById(R.id.icon_title_button_title)).setText(itemData.getTitle());
        ((TextView) convertView.findViewById(R.id.icon_title_button_content)).setText(HtmlToSpannableString.fromHtml(itemData.getContent()));
        // Only the button gets a listener; taps elsewhere on the row do nothing here.
        convertView.findViewById(R.id.icon_title_button_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemData.onButtonClicked(context);
            }
        });
        return convertView;
    }
}
