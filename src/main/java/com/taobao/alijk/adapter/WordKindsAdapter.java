/*
 * Turns disease type items into tag views for a flow layout, each an UnderlineArrowTextView that
 * shows the item's name. The adapter registers itself as every tag's select listener, and a
 * selected word opens the main search result page for that word.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.alijk.business.out.MajorDiseaseTypesItem;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.view.UnderlineArrowTextView;
import com.taobao.alijk.view.jkflowlayout.JkFlowLayout;
import com.taobao.alijk.view.jkflowlayout.TagAdapter;
import com.taobao.alijk.view.jkflowlayout.TagFlowLayout;

import java.util.List;

public class WordKindsAdapter extends TagAdapter<MajorDiseaseTypesItem> implements UnderlineArrowTextView.UnderlineSelectListener{
    private Context mContext;
    private TagFlowLayout mDiseaseWordKinds;

    public WordKindsAdapter(Context context,TagFlowLayout jkFlowLayout,List<MajorDiseaseTypesItem> data){
        super(data);
        mDiseaseWordKinds = jkFlowLayout;
        mContext = context;
    }

    @Override
    public View getView(JkFlowLayout jkFlowLayout, final int i, MajorDiseaseTypesItem majorDiseaseTypesItem) {
        // The view is inflated against the flow layout stored at construction rather than the
        // layout passed in, and it is not attached.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alijk_disease_word_kinds_item, mDiseaseWordKinds, false);
        UnderlineArrowTextView wordName = (UnderlineArrowTextView) view.findViewById(R.id.alijk_disease_word_kind_tv);
        wordName.setWordName(majorDiseaseTypesItem.name);
        // All tags share this adapter as their listener, so each selection ends in
        // onClickSelected.
        wordName.setUnderlineSelectListener(this);
        return view;
    }
    public void onClickSelected(String word) {
        // A null or empty word is ignored and opens nothing.
        if(!TextUtils.isEmpty(word)){
        String schema = SearchUtils.searchMainResultUrl(word);
        Util.openAlijk(mContext, schema, false);
        }
    }

}
