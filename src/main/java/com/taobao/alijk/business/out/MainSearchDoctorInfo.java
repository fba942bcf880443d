/*
 * Serializable doctor card from search: ids, name, title, image, hospital and department, labels,
 * rating, answer count, two flags where 1 marks the case, and two prices.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

public class MainSearchDoctorInfo implements Serializable {
    public long aliDoctorId;
    public long aliDepartId;
    public String name;
    public String title;
    public String headImgUrl;
    public String organizationName;
    public String depart;
    public String diseasesStr;//擅长
    public List<String> labels;
    public float good5;//好评分
    public long answersNum;
    public int isAlidoctor;//1: 阿里医生
    public int isQuickTel;//1: 快速电话
    public long imageTextPrice;
    public long telPrice;
}
