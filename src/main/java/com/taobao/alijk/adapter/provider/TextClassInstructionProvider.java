/*
 * Binds a disease-class note row. The title is plain text, the content is always converted from
 * HTML, and the action label shows only when isShowAction is true. A tap anywhere on the row calls
 * the data's onLayoutClicked.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;
import com.taobao.alijk.utils.HtmlToSpannableString;

/**
 * 疾病分类说明：标题、内容和右侧的动作文字（如"查看"），点击整行
 */
public class TextClassInstructionProvider implements IViewProvider {

    public interface TextClassInstructionDataInterface {
        String getTitle();

        String getContent();

        String getActionName();

        void onLayoutClicked(Context context);

        boolean isShowAction();
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_text_class_instruction_item, null, false);
        }
        final TextClassInstructionDataInterface itemData = (TextClassInstructionDataInterface) data;
        ((TextView) convertView.findViewById(R.id.class_instruction_title)).setText(itemData.getTitle());
        ((TextView) convertView.findViewById(R.id.class_instruction_content)).setText(HtmlToSpannableString.fromHtml(itemData.getContent()));
        // The action text is set even when the view is hidden; only isShowAction decides
        // visibility.
        TextView action = (TextView) convertView.findViewById(R.id.class_instruction_action);
        action.setText(itemData.getActionName());
        action.setVisibility(itemData.isShowAction() ? View.VISIBLE : View.GONE);
        // The whole row is clickable whether or not the action label is shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemData.onLayoutClicked(context);
            }
        });
        return convertView;
    }
}
