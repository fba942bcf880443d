/*
 * Symptom recommendation request; appId can be set only through setAppId.
 */
package com.taobao.alijk.business.in;

public class SearchSymptomsApiInData extends BaseInData {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
