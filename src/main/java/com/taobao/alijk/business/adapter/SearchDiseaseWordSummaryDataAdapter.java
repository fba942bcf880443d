/*
 * Carries the data SearchDiseaseWordSummaryProvider needs for a disease-word summary: the outline,
 * the expert data, and a search key and type. All four values are set once in the constructor and
 * handed back unchanged by the getters. The adapter does no formatting or null handling, so the
 * provider receives exactly what the caller passed.
 */
package com.taobao.alijk.business.adapter;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseWordSummaryProvider;
import com.taobao.alijk.business.out.AbstractData;
import com.taobao.alijk.business.out.DiseaseEditExpertData;

public class SearchDiseaseWordSummaryDataAdapter implements IItemBean, SearchDiseaseWordSummaryProvider.SearchDiseaseWordSummaryDataInterface {

    private AbstractData majorDiseaseOutline;
    private DiseaseEditExpertData expert;
    private String searchKey;
    private String searchType;

    public SearchDiseaseWordSummaryDataAdapter(AbstractData majorDiseaseOutline, DiseaseEditExpertData expert, String searchKey, String searchType) {
        this.majorDiseaseOutline = majorDiseaseOutline;
        this.expert = expert;
        this.searchKey = searchKey;
        this.searchType = searchType;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchDiseaseWordSummaryProvider.class;
    }

    @Override
    public DiseaseEditExpertData getExpertData() {
        return expert;
    }

    @Override
    public AbstractData getMajorDiseaseOutline() {
        return majorDiseaseOutline;
    }

    @Override
    public String getMajorSearchKey() {
        return searchKey;
    }

    @Override
    public String getMajorSearchType() {
        return searchType;
    }

}
