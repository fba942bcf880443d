/*
 * Bundles a disease's AbstractData and its DiseaseEditExpertData for
 * SearchDiseaseDetailsSummaryProvider. Both objects are stored as passed and returned unchanged by
 * the two getters. Any null given to the constructor therefore reaches the provider as null, and
 * the adapter formats nothing itself.
 */
package com.taobao.alijk.business.adapter;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseDetailsSummaryProvider;
import com.taobao.alijk.business.out.AbstractData;
import com.taobao.alijk.business.out.DiseaseEditExpertData;

public class SearchDiseaseMajorDetailsAdapter implements IItemBean, SearchDiseaseDetailsSummaryProvider.SearchDiseaseMajorDataInterface {

    private AbstractData diseaseAbstract;
    private DiseaseEditExpertData expert;

    public SearchDiseaseMajorDetailsAdapter(AbstractData diseaseAbstract, DiseaseEditExpertData expert) {
        this.diseaseAbstract = diseaseAbstract;
        this.expert = expert;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchDiseaseDetailsSummaryProvider.class;
    }

    @Override
    public DiseaseEditExpertData getExpertData() {
        return expert;
    }

    @Override
    public AbstractData getMajorDisease() {
        return diseaseAbstract;
    }

}
