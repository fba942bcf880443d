package com.taobao.alijk.business.out;

public class VisitData {
    public DoctorsData doctors;
    public HospitalData hospital;
}
