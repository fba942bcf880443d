/*
 * Row bean that carries the search keyword and is drawn by SearchNoMedicineResultProvider;
 * SearchResultOutData adds it when no medicine was found.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchNoMedicineResultProvider;

public class SearchNoMedicineData implements IItemBean {

    public String keyword;

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchNoMedicineResultProvider.class;
    }
}
