/*
 * Response of the region list request; result holds one entry per province.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 省市列表
 */
public class DiseaseCitiesOutData implements IMTOPDataObject {
    public List<DiseaseCitiesItem> result;
}
