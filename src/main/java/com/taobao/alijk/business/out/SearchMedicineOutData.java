/*
 * Medicine search response holding one nearby shop and a list of online store items.
 */
package com.taobao.alijk.business.out;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchMedicineOutData implements IMTOPDataObject{
    public SearchMedicineO2oShopData o2oShop;
    public List<SearchMedicineB2cItem> b2c;

}
