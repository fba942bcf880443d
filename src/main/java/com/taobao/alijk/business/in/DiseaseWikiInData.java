/*
 * Disease wiki request parameters: content type, item id, location, and province and city ids.
 */
package com.taobao.alijk.business.in;

public class DiseaseWikiInData extends BaseInData {
    public int contentType;
    public long id;
    public double latitude;
    public double longitude;
    public String provId;
    public String cityId;
}
