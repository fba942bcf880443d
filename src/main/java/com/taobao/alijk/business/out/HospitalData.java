/*
 * Serializable group of hospitals, each a HospitalInfo, listed under one DistrictData.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

/**
 * 一个地区的医院
 */
public class HospitalData implements Serializable {
    public DistrictData district;
    public List<HospitalInfo> list;
}
