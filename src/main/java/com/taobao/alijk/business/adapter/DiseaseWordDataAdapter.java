/*
 * Feeds the disease summary row drawn by SearchDiseaseSingleSummaryProvider from one
 * MainSearchDiseaseData plus an optional DearJumpInfo. Every getter reads the data on demand and
 * substitutes a default when a nested object is missing: an empty string for text, 0 for the
 * content type and -1 for the disease id. The deep info block depends entirely on deerJump:
 * isShowDeepInfo is true only when it is present, and otherwise its four detail getters return
 * empty strings.
 */
package com.taobao.alijk.business.adapter;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseSingleSummaryProvider;
import com.taobao.alijk.business.out.DearJumpInfo;
import com.taobao.alijk.business.out.MainSearchDiseaseData;

/**
 * 疾病简述类型搜索数据Adapter
 */
public class DiseaseWordDataAdapter implements IItemBean,
        SearchDiseaseSingleSummaryProvider.SearchDiseaseSingleSummaryDataInterface {

    private MainSearchDiseaseData diseaseData;
    private boolean isMajorDiseaseResult;
    private DearJumpInfo deerJump;
    private String mSearchType;


    public DiseaseWordDataAdapter(MainSearchDiseaseData diseaseData, boolean isMajorDiseaseResult, DearJumpInfo deerJump, String searchType) {
        this.diseaseData = diseaseData;
        this.isMajorDiseaseResult = isMajorDiseaseResult;
        this.deerJump = deerJump;
        this.mSearchType = searchType;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchDiseaseSingleSummaryProvider.class;
    }

    @Override
    public int getDiseaseContentType() {
        // A missing disease object gives content type 0.
        return diseaseData.disease != null ? diseaseData.disease.selectContentType : 0;
    }

    @Override
    public String getEnglishDiseaseName() {
        // Both disease and its abstract must be present; if either is missing, the name, English
        // name and overview getters return an empty string.
        return diseaseData.disease != null
                && diseaseData.disease.diseaseAbstract != null ? diseaseData.disease.diseaseAbstract.englishName : "";
    }


    @Override
    public String getDiseaseName() {
        return diseaseData.disease != null
                && diseaseData.disease.diseaseAbstract != null ? diseaseData.disease.diseaseAbstract.name : "";
    }

    @Override
    public String getDiseaseAbstract() {
        return diseaseData.disease != null
                && diseaseData.disease.diseaseAbstract != null ? diseaseData.disease.diseaseAbstract.overview : "";
    }

    @Override
    public String getEditDoctorHeadUrl() {
        return (diseaseData != null && diseaseData.expert != null) ? diseaseData.expert.headImgUrl : "";
    }

    @Override
    public String getEditDoctorName() {
        // The three editor getters share one check: with no expert, the name, title and hospital
        // are all empty strings.
        return diseaseData.expert != null ? diseaseData.expert.name : "";
    }

    @Override
    public String getEditDoctorTitle() {
        return diseaseData.expert != null ? diseaseData.expert.title : "";
    }

    @Override
    public String getEditDoctorHospital() {
        return diseaseData.expert != null ? diseaseData.expert.organization : "";
    }

    @Override
    public long getDiseaseId() {
        // -1 stands for a missing id when the disease or its abstract is absent; when the abstract
        // is present, its own id is returned as it is.
        return diseaseData.disease != null
                && diseaseData.disease.diseaseAbstract != null ? diseaseData.disease.diseaseAbstract.id : -1;
    }

    @Override
    public boolean isAlignTop() {
        // The value is inverted: a major disease result is not aligned to the top, and any other
        // result is.
        return !isMajorDiseaseResult;
    }

    @Override
    public String getSearchType() {
        return mSearchType;
    }

    @Override
    public String getDescDetailsTitle() {
        return deerJump != null ? deerJump.diseaseName : "";
    }

    @Override
    public String getDetailsContent() {
        return deerJump != null ? deerJump.display : "";
    }

    @Override
    public String getDetailsImgUrl() {
        return deerJump != null ? deerJump.deerImgUrl : "";
    }

    @Override
    public String getDetailsJumpInfo() {
        return deerJump != null ? deerJump.url : "";
    }

    @Override
    public boolean isShowDeepInfo() {
        return deerJump != null;
    }
}
