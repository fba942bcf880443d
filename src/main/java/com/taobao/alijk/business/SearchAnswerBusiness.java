/*
 * Sends the search-answer dialog request: the caller's input object is stamped with the API name
 * and version 1.0, then passed to the inherited startRequest, which is told to read the reply as
 * SearchAnswerOutData under request type 100.
 */
package com.taobao.alijk.business;

import com.taobao.alijk.business.in.SearchAnswerInData;
import com.taobao.alijk.business.out.SearchAnswerOutData;
import com.taobao.ecoupon.network.business.RemoteBusiness;

public class SearchAnswerBusiness extends BaseRemoteBusiness {
    public static final int TYPE_GET_SEARCH_ANSWER = 100;

    public static final String API_GET_SEARCH_ANSWER = "mtop.alihealth.search.expert.consulting.dialog";

    public RemoteBusiness getSearchAnswer(SearchAnswerInData apiInData) {
        apiInData.setAPI_NAME(API_GET_SEARCH_ANSWER);
        apiInData.setVERSION("1.0");
        return startRequest(apiInData, SearchAnswerOutData.class, TYPE_GET_SEARCH_ANSWER, apiInData);
    }
}
