/*
 * Event object carrying a chosen city and province by id and by name, plus the hash code of the
 * page where the choice was made.
 */
package com.taobao.alijk.event;

public class AddressSelectEvent {
    public String cityId,provinceId;
    public String cityName,provinceName;
    public int pageHashCode;//用来标注选地址所在的Fragment

    public AddressSelectEvent() {
    }

    public AddressSelectEvent(String cityId, String provinceId, String cityName, String provinceName, int pageHashCode) {
        this.cityId = cityId;
        this.provinceId = provinceId;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.pageHashCode = pageHashCode;
    }
}
