/*
 * MTOP response whose result list is read only through getResult, which returns the stored list as
 * is, or null when nothing set it.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 联想词，每项是一对字符串，第一个是联想词
 */
public class LenovoOutData implements IMTOPDataObject {
    private List<String[]> result;

    public List<String[]> getResult() {
        return result;
    }
}
