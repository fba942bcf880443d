/*
 * Hospital search filters, shared by the hospital list request and the hospital-with-doctors
 * request. isLoadDoctor and loadDoctorSize are plain ints, sent as given.
 */
package com.taobao.alijk.business.in;

public class SearchOrganizationListInData extends BaseInData {
    public String keyword;
    public int level;
    public int type;
    public String provId;
    public String cityId;
    public int pageNum;
    public int pageSize;
    public String hospitalName;
    public int isLoadDoctor;
    public int loadDoctorSize;
    // 城市名、省名: 页面显示用
    public String cityName;
    public String provinceName;
}
