/*
 * Doctor search response holding one page of doctor infos plus size and total counts.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchDocOutData implements IMTOPDataObject{

    public List<MainSearchDoctorInfo> data;
    public int size;
    public int total;

}
