/*
 * MTOP response with the symptom groups; getResult returns the same list the object holds.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 按症寻药的症状分组
 */
public class SearchSymptomsListOutData implements IMTOPDataObject {
    private List<SearchSymptomsOutData> result;

    public List<SearchSymptomsOutData> getResult() {
        return result;
    }
}
