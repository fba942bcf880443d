/*
 * Hospital search response with total and size counts, a hospital list and doctor data.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchOrganizationListOutData implements IMTOPDataObject {
    public int total;
    public int size;
    public List<HospitalInfo> data;
    public DoctorsData doctors;
}
