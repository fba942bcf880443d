/*
 * Paged doctor-list search by keyword and category code, with posx and posy position fields.
 */
package com.taobao.alijk.business.in;

public class SearchConsultDoctorListInData extends BaseInData {
    public String keyword;
    public String categoryCode;
    public double posx;
    public double posy;
    public int pageNum;
    public int pageSize;
}
