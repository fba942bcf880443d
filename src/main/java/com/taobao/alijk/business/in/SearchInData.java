/*
 * Parameters for getSearchAllResultV2: key, location, delivery address, websize and type. Unlike
 * most request types here, it is also Serializable.
 */
package com.taobao.alijk.business.in;

import java.io.Serializable;

public class SearchInData extends BaseInData implements Serializable {
    public String key;
    public double longitude;
    public double latitude;
    public String deliveryAddress;
    public int websize;
    public int type;
}
