/*
 * Holds one medicine item of a search response, such as titles, image, price, sales count and
 * button text, and tells the provider adapter to draw it with SearchB2CMedicineProvider. It
 * appears both in SearchMedicineO2oShopData.items and in SearchResultOutData.b2c.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchB2CMedicineProvider;

import java.io.Serializable;

public class SearchMedicineB2cItem implements IItemBean, Serializable {

    public String shopTitle;
    public String title;
    public String itemId;
    public String pic;
    public String price;
    public String function;
    public int saled;
    public int type;//UI is different when type is Group
    public int payType;
    public String btnName;
    public String pageName;



    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchB2CMedicineProvider.class;
    }
}
