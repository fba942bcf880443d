/*
 * Wraps a list of disease search words under the field result.
 */
package com.taobao.alijk.business.out;

import java.util.List;

public class SearchDiseaseWordsFilterOutData {
    public List<SearchDiseaseWordsData> result;

}
