/*
 * MTOP response and Serializable holder for one disease result: resultType tells which kind it is,
 * next to the disease detail, the expert block and related diseases.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 疾病词的搜索结果，也是疾病百科的返回
 */
public class MainSearchDiseaseData implements IMTOPDataObject, Serializable {
    //SearchUtils.DISEASE_SPECIFIC_FIELD / DISEASE_WORD / DISEASE_DISEASE_DIAGNOSE
    public int resultType;
    public DiseaseDetailData disease;
    public DiseaseEditExpertData expert;
    public RelatedDiseaseData relatedDisease;
}
