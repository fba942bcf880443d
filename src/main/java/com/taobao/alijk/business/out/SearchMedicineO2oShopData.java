/*
 * Holds one nearby shop from a medicine search, with distance, delivery terms, minimum price, its
 * item list and groupon tags, and is drawn by SearchO2OShopItemProvider. SearchResultOutData puts
 * an empty instance first when a response has no shop.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchO2OShopItemProvider;

import java.io.Serializable;
import java.util.List;

public class SearchMedicineO2oShopData implements IItemBean, Serializable {
    public List<SearchMedicineB2cItem> items;
    public String shopId;
    public String shopName;
    public String address;
    public String distance;
    public String minPrice;
    public String reachTime;
    public int deliveryType;
    public String deliveryTypeDesc;
    public String deliveryPrice;
    public String deliveryAddress;
    public List<SearchMedicineGrouponItem> groupon;

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchO2OShopItemProvider.class;
    }
}
