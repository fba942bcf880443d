/*
 * Binds a related-diseases block: a title and a row of word chips built anew on each bind. Each
 * chip is a BorderTextView with fixed size, color and padding. Tapping a chip opens the main
 * search result page for that word.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.business.out.RelatedDiseaseData;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.utils.Utils;
import com.taobao.alijk.view.BorderTextView;

/**
 * 相关疾病：标题和一排可横向滑动的疾病词，点击搜索该词
 */
public class TitleHorizontalScrollViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_title_horizontal_scroll_view_item, null, false);
        }
        RelatedDiseaseData related = (RelatedDiseaseData) data;
        ((TextView) convertView.findViewById(R.id.alijk_horizontal_scroll_title)).setText(related.title);
        LinearLayout words = (LinearLayout) convertView.findViewById(R.id.alijk_horizontal_scroll_words);
        // Old chips are cleared first because the row is recycled; without this, words from
        // earlier binds would pile up.
        words.removeAllViews();
        // With null words the title still shows over an empty strip.
        if (related.words != null) {
            // Paddings and margin are converted from dp once per bind, not once per chip.
            int paddingX = Utils.dip2px(context, 12);
            int paddingY = Utils.dip2px(context, 6);
            int margin = Utils.dip2px(context, 10);
            for (final String word : related.words) {
                BorderTextView wordView = new BorderTextView(context);
                wordView.setText(word);
                wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                wordView.setTextColor(0xff333333);
                wordView.setPadding(paddingX, paddingY, paddingX, paddingY);
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final word, so every chip searches the
                        // word it shows.
                        Util.openAlijk(context, SearchUtils.searchMainResultUrl(word), false);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every chip, including the last, gets a 10dp right margin.
                lp.rightMargin = margin;
                words.addView(wordView, lp);
            }
        }
        return convertView;
    }
}
