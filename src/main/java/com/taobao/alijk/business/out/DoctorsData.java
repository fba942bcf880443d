/*
 * Serializable holder that pairs one hospital's id and name with the doctors listed under it.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

/**
 * 一家医院的医生
 */
public class DoctorsData implements Serializable {
    public long hospitalId;
    public String hospitalName;
    public List<MainSearchDoctorInfo> list;
}
