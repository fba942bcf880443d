/*
 * Searches medicine items by keyword: getMedicineByKey sets the item-search API name, version 1.0
 * and NEED_ECODE off on the caller's input, then sends it through startRequest, which reads the
 * reply as SearchMedicineOutData under request type 22.
 */
package com.taobao.alijk.business;

import com.taobao.alijk.business.in.SearchMedicineInData;
import com.taobao.alijk.business.out.SearchMedicineOutData;
import com.taobao.ecoupon.network.business.RemoteBusiness;

public class SearchMedicineBusiness extends BaseRemoteBusiness {
    public static final int TYPE_GET_MEDICINEBYKEY = 22;

    public static final String API_GET_MEDICINEBYKEY = "mtop.alihealth.app.search.item";

    public RemoteBusiness getMedicineByKey(SearchMedicineInData apiInData) {
        apiInData.setNEED_ECODE(false);
        apiInData.setAPI_NAME(API_GET_MEDICINEBYKEY);
        apiInData.setVERSION("1.0");
        return startRequest(apiInData, SearchMedicineOutData.class, TYPE_GET_MEDICINEBYKEY,
                apiInData);
    }
}
