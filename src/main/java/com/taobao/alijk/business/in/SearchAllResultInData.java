/*
 * Parameters for getSearchAllResult: the query text, the location and the delivery address.
 */
package com.taobao.alijk.business.in;

public class SearchAllResultInData extends BaseInData {
    public String query;
    public double longitude;
    public double latitude;
    public String deliveryAddress;
}
