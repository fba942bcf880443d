/*
 * Serializable drug section of a search result: one O2O shop and a list of B2C items.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

public class MainSearchDrugsData implements Serializable {
    public SearchMedicineO2oShopData o2oShop;
    public List<SearchMedicineB2cItem> b2c;
}
