/*
 * Serializable holder with a result type, the major-disease detail, an expert block and related
 * search words.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

/**
 * 大病的搜索结果
 */
public class MainSearchMajorDiseaseData implements Serializable {
    public int resultType;
    public DiseaseDetailData majorDisease;
    public DiseaseEditExpertData expert;
    public List<String> relatedSearchesWords;
}
