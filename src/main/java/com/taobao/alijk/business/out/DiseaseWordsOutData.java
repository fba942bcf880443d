/*
 * Response of getDiseaseWordList: commonDiseaseWords holds the grid items and diseaseWords the
 * full list.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 疾病常识：常见疾病和按首字母排好的全部疾病
 */
public class DiseaseWordsOutData implements IMTOPDataObject {
    public List<DiseaseGridItemData> commonDiseaseWords;
    public List<SearchAllDiseaseItemBean> diseaseWords;
}
