/*
 * Wraps a list of related search words for SearchDiseaseRelatedWordProvider.
 * getRelatedSearchesWords hands back the same list reference, without copying or filtering it.
 */
package com.taobao.alijk.business.adapter;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseRelatedWordProvider;

import java.util.List;

public class SearchRelatedWordDataAdapter implements IItemBean, SearchDiseaseRelatedWordProvider.SearchDiseaseRelatedWordDataInterface {

    /**
     * Public and not final, so reassigning it changes what the getter returns.
     */
    public List<String> relatedSearchesWords;

    public SearchRelatedWordDataAdapter(List<String> relatedSearchesWords) {
        this.relatedSearchesWords = relatedSearchesWords;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchDiseaseRelatedWordProvider.class;
    }

    @Override
    public List<String> getRelatedSearchesWords() {
        return relatedSearchesWords;
    }

}
