package com.taobao.alijk.business.out;

public class SearchMedicineGrouponItem {
    public final static int TYPE_FREE = -2;//包邮
    public final static int TYPE_RETURN = -3;//返现
    public String desc;
    public int type;
}
