/*
 * Draws a single prompt text row from an ErrorPromptData bean, such as a notice that nothing was
 * found nearby.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 列表中的提示行（如当前地区没有找到医院）
 */
public class ErrorPromptProvider implements IViewProvider {

    /**
     * A ready-made row bean holding the prompt text; it always draws with ErrorPromptProvider.
     */
    public static class ErrorPromptData implements IItemBean {
        public String prompt;

        public ErrorPromptData(String prompt) {
            this.prompt = prompt;
        }

        @Override
        public Class<? extends IViewProvider> getViewProviderClass() {
            return ErrorPromptProvider.class;
        }
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_error_prompt_item, null, false);
        }
        ((TextView) convertView.findViewById(R.id.error_prompt_text)).setText(((ErrorPromptData) data).prompt);
        return convertView;
    }
}
