/*
 * Serializable province and city pair, each with an id and a name.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

public class DistrictData implements Serializable {
    public String provId;
    public String provName;
    public String cityId;
    public String cityName;
}
