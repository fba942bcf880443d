/*
 * Serializable pair of doctor data and hospital data.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

public class VisitData implements Serializable {
    public DoctorsData doctors;
    public HospitalData hospital;
}
