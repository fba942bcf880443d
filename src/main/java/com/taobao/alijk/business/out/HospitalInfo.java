/*
 * Serializable hospital summary with id, name, level, type and key-department text, plus a
 * selection flag.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

public class HospitalInfo implements Serializable {
    public long id;
    public String name;
    public String level;
    public String type;
    public String displayKeyDeparts;
    //就诊指南中当前选中的医院
    public boolean selected;
}
