/*
 * Common request fields that SearchBusiness sets through these setters before each request;
 * subclasses add the parameters specific to each API.
 */
package com.taobao.alijk.business.in;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 请求入参的公共部分: 接口名、版本、是否需要登录态
 */
public class BaseInData implements IMTOPDataObject {
    private String API_NAME;
    private String VERSION;
    private boolean NEED_ECODE;

    public void setAPI_NAME(String apiName) {
        API_NAME = apiName;
    }

    public void setVERSION(String version) {
        VERSION = version;
    }

    public void setNEED_ECODE(boolean needEcode) {
        NEED_ECODE = needEcode;
    }
}
