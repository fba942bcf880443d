/*
 * Wraps one CardsItem so IconTitleButtonContentProvider can render it. The provider class is named
 * by getViewProviderClass, and the title and content come straight from the item's fields. A
 * button click logs a click event and then opens the item's jump URL.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.IconTitleButtonContentProvider;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;

public class IconTitleButtonContentDataAdapter implements IconTitleButtonContentProvider.IconTitleButtonContentDataInterface, IItemBean {

    private CardsItem cardsItem;

    public IconTitleButtonContentDataAdapter(CardsItem cardsItem) {
        this.cardsItem = cardsItem;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return IconTitleButtonContentProvider.class;
    }

    @Override
    public String getTitle() {
        return cardsItem.title;
    }

    @Override
    public String getContent() {
        return cardsItem.contentText;
    }

    @Override
    public void onButtonClicked(Context context) {
        // The click does nothing unless the item, its jumpInfo and a non-empty URL all exist, so
        // the event is logged only when navigation will happen.
        if (cardsItem != null && cardsItem.jumpInfo != null && !TextUtils.isEmpty(cardsItem.jumpInfo.url)) {
            UTHelper.ctrlClicked("DiseaseWordsPage", "DMRiskTestClick");
            Util.openAlijk(context, cardsItem.jumpInfo.url, false);
        }
    }
}
