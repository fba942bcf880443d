/*
 * Single list row that carries a whole list of common disease grid items and is drawn by
 * SearchDiseaseCommonProvider; the list stays null until setCommonDiseaseWords is called.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseCommonProvider;

import java.util.List;

public class SearchCommonDiseaseItemBean implements IItemBean {
    private List<DiseaseGridItemData> commonDiseaseWords;

    public List<DiseaseGridItemData> getCommonDiseaseWords() {
        return commonDiseaseWords;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show in the row.
     */
    public void setCommonDiseaseWords(List<DiseaseGridItemData> commonDiseaseWords) {
        this.commonDiseaseWords = commonDiseaseWords;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchDiseaseCommonProvider.class;
    }
}
