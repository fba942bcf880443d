/*
 * One promotion tag of a shop, where type may hold TYPE_FREE (free shipping) or TYPE_RETURN (cash
 * back) and desc holds its text.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

public class SearchMedicineGrouponItem implements Serializable {
    public final static int TYPE_FREE = -2;//包邮
    public final static int TYPE_RETURN = -3;//返现
    public String desc;
    public int type;
}
