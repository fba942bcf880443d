/*
 * Wraps two search calls that go through the inherited startRequest: a doctor list search whose
 * request type the caller chooses, and a hospital detail lookup built from an id alone. Each call
 * sets the API name, version 1.0 and NEED_ECODE off on its input before sending, and the type
 * value is the tag that startRequest receives.
 */
package com.taobao.alijk.business;

import com.taobao.alijk.business.in.HospitalDetailInData;
import com.taobao.alijk.business.in.SearchDocInData;
import com.taobao.alijk.business.out.HospitalDetailOutData;
import com.taobao.alijk.business.out.SearchDocOutData;
import com.taobao.ecoupon.network.business.RemoteBusiness;

/**
 * 医生搜索API
 */
public class SearchDocBusiness extends BaseRemoteBusiness {
    private static final String API_DOCTOR_LIST = "mtop.alihealth.medicalsearch.doctor.list";

    public static final int TYPE_SEARCH_DOCTOR_FOR_HOSPITAL_DETAIL = 6715280;
    public static final int TYPE_SEARCH_DOCTOR = 6715272;

    /**
     * type is passed through unchanged, so one API serves both TYPE_SEARCH_DOCTOR and
     * TYPE_SEARCH_DOCTOR_FOR_HOSPITAL_DETAIL, told apart only by the tag given to startRequest.
     */
    public RemoteBusiness searchDoctor(SearchDocInData apiInData, int type) {
        apiInData.setNEED_ECODE(false);
        apiInData.setAPI_NAME(API_DOCTOR_LIST);
        apiInData.setVERSION("1.0");

        return startRequest(apiInData, SearchDocOutData.class, type, apiInData);
    }

    private static final String GET_HOSPITAL_DETAIL = "mtop.alihealth.medicalsearch.organization.details";

    public static final int TYPE_GET_HOSPITAL = 6715273;

    public RemoteBusiness getHospitalDetail(long id) {

        // Unlike searchDoctor, this method creates the input object, so the caller supplies only
        // the hospital id.
        HospitalDetailInData apiInData = new HospitalDetailInData();
        apiInData.id = id;
        apiInData.setNEED_ECODE(false);
        apiInData.setAPI_NAME(GET_HOSPITAL_DETAIL);
        apiInData.setVERSION("1.0");

        return startRequest(apiInData, HospitalDetailOutData.class, TYPE_GET_HOSPITAL, apiInData);
    }


}
