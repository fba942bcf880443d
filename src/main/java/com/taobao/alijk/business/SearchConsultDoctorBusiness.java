/*
 * Searches doctors who offer consultation: searchConsultDoctor sets the API name, version 3.0 and
 * NEED_ECODE off on the caller's input, then hands it to startRequest, which reads the reply as
 * SearchConsultDoctorOutData tagged with request type 1.
 */
package com.taobao.alijk.business;

import com.taobao.alijk.business.in.SearchConsultDoctorListInData;
import com.taobao.alijk.business.out.SearchConsultDoctorOutData;
import com.taobao.ecoupon.network.business.RemoteBusiness;

public class SearchConsultDoctorBusiness extends BaseRemoteBusiness {

    public static final int TYPE_SEARCHDOCTOR = 1;
    private static final String SEARCH_DOCTOR = "mtop.alihealth.search.expert.consulting.doctor";

    public RemoteBusiness searchConsultDoctor(SearchConsultDoctorListInData apiInData) {
        apiInData.setNEED_ECODE(false);
        apiInData.setAPI_NAME(SEARCH_DOCTOR);
        apiInData.setVERSION("3.0");
        // Replaces any category code the caller set, so this search is always limited to these two
        // comma-separated categories.
        apiInData.categoryCode = "advisory_paid,advisory_telephone";

        return startRequest(apiInData, SearchConsultDoctorOutData.class, TYPE_SEARCHDOCTOR, apiInData);
    }
}
