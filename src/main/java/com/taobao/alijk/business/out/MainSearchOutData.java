/*
 * Holds one field per kind of main-search result, next to web results, a list of authority doctors
 * and a DearJumpInfo link; the int type names the kind.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 主搜的返回，type: 0/1 大病，2 疾病词，3 药品
 */
public class MainSearchOutData implements IMTOPDataObject, Serializable {
    public int type;
    public MainSearchMajorDiseaseData majorDisease;
    public MainSearchDiseaseData disease;
    public MainSearchDrugsData drugs;
    public MainSearchWebItemOutData webs;
    public List<MainSearchDoctorInfo> authorityDoctor;
    public DearJumpInfo deerJump;
}
