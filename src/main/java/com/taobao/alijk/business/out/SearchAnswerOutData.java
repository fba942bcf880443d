/*
 * MTOP response holding a list of SearchAnswerDTO results.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchAnswerOutData implements IMTOPDataObject {
    public List<SearchAnswerDTO> results;
}
