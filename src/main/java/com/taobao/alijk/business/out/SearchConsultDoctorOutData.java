/*
 * Paged doctor consultation search response with page size, page number, total count, the doctor
 * rows and a topNDoctorIds string, all numbers kept as strings.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchConsultDoctorOutData implements IMTOPDataObject{

    public String pageSize;
    public List<SearchConsultDoctorDTO> results;
    public String topNDoctorIds;
    public String pageNum;
    public String totalCount;

}
