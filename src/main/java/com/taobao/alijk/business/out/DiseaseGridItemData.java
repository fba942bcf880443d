package com.taobao.alijk.business.out;

/**
 * 常见疾病格子中的一项
 */
public class DiseaseGridItemData {
    /**
     * Not Serializable, unlike most holders here. It arrives only inside DiseaseWordsOutData.
     */
    public String word;
    //0 无标记，1 热，2 新
    public int tag;
}
