package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

/**
 * 疾病详情：概述、卡片，以及就诊信息
 */
public class DiseaseDetailData implements Serializable {
    public AbstractData diseaseAbstract;
    public List<CardsItem> cards;
    /**
     * All fields must stay Serializable for this object to serialize.
     */
    public VisitData visit;
    //当前内容类型：0 全部，1 概要，2 诊断，3 治疗，4 就诊，5 护理
    public int selectContentType;
}
