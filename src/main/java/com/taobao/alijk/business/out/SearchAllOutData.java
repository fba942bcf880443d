/*
 * Wraps the combined search response. transformData builds the list rows from the parent class's
 * data, decides whether anything is worth showing, and fills a missing delivery address into shop
 * rows; getDataList then hands those rows to the list model.
 */
package com.taobao.alijk.business.out;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.mvp.model.IListOutData;

import java.util.List;

/**
 * 综合搜索的返回：附近药店、在线商城、热门医生、热门问答，行由SearchResultOutData生成
 */
public class SearchAllOutData extends SearchResultOutData implements IListOutData {
    //transformData生成的列表行
    private transient List<IItemBean> mDataList;

    /**
     * 生成列表行，返回true表示没有可显示的内容
     */
    public boolean transformData(String deliveryAddress, String query, Bundle args) {
        // args may be null, and then searchType is null as well and is passed on that way.
        String searchType = args != null ? args.getString("searchType") : null;
        // Rows are built before the emptiness check, so getDataList returns them even when this
        // method returns true.
        mDataList = setUpDataList(query, searchType);
        // 行里总有附近药店(地址)一行: 没有药店、药品、医生、问答时算没有结果
        boolean noShop = o2oShop == null || TextUtils.isEmpty(o2oShop.shopId);
        // Example: a shop with an empty shopId, a null b2c, an empty doctors list and a null qa
        // all count as empty, so true is returned and no address is filled in.
        if (noShop && isEmpty(b2c) && isEmpty(doctors) && isEmpty(qa)) {
            return true;
        }
        for (IItemBean item : mDataList) {
            if (item instanceof SearchMedicineO2oShopData) {
                SearchMedicineO2oShopData shop = (SearchMedicineO2oShopData) item;
                // Only a null or empty address is replaced; an address already on the shop row
                // wins over the argument.
                if (shop.deliveryAddress == null || shop.deliveryAddress.length() == 0) {
                    shop.deliveryAddress = deliveryAddress;
                }
            }
        }
        return false;
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public List<IItemBean> getDataList() {
        return mDataList;
    }
}
