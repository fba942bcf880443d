/*
 * Paged drug search by query, with orderBy and sort integers and the caller's location.
 */
package com.taobao.alijk.business.in;

public class SearchMedicineInData extends BaseInData {
    public String query;
    public int orderBy;
    public int sort;
    public int pageNum;
    public int pageSize;
    public double latitude;
    public double longitude;
}
