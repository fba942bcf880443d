/*
 * Request parameters for a hospital detail lookup, keyed only by id.
 */
package com.taobao.alijk.business.in;

public class HospitalDetailInData extends BaseInData {
    public long id;
}
