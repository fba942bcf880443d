/*
 * MTOP response body for one hospital: its HospitalInfo and the doctors attached to it.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HospitalDetailOutData implements IMTOPDataObject {
    public HospitalInfo organization;
    public List<MainSearchDoctorInfo> doctors;
}
