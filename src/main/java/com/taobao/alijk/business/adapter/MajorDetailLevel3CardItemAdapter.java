/*
 * Adapts a CardsItem into a text card with an optional action. getActionName and isShowAction both
 * depend on whether jumpInfo is present. Only in that case does a layout click log an event tagged
 * with fromPage and open a search for the disease name. searchType and fromPage are fixed at
 * construction and are used only by the click.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.net.Uri;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.TextClassInstructionProvider;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;

public class MajorDetailLevel3CardItemAdapter implements TextClassInstructionProvider.TextClassInstructionDataInterface, IItemBean {

    private CardsItem cardsItem;
    private String searchType;
    private String fromPage;

    public MajorDetailLevel3CardItemAdapter(CardsItem cardsItem, String searchType, String fromPage) {
        this.cardsItem = cardsItem;
        this.searchType = searchType;
        this.fromPage = fromPage;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return TextClassInstructionProvider.class;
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
    public String getActionName() {
        // Returns an empty string rather than null when there is no jumpInfo, the same case in
        // which isShowAction returns false.
        return cardsItem.jumpInfo != null ? cardsItem.jumpInfo.display : "";
    }

    @Override
    public void onLayoutClicked(Context context) {
        if (cardsItem.jumpInfo != null) {
            UTHelper.ctrlClicked(fromPage, "DiseaseCardClick", "disease_name=" + cardsItem.jumpInfo.diseaseName);
            // The disease name is percent-encoded so spaces or non-ASCII text stay inside the
            // keyword value, while searchType is appended as given, without encoding.
            String url = "alijk://page.alijk/searchMainResult?searchType=" + searchType + "&keyword=" + Uri.encode(cardsItem.jumpInfo.diseaseName);
            Util.openAlijk(context, url, false);
        }
    }

    @Override
    public boolean isShowAction() {
        return cardsItem.jumpInfo != null;
    }

}
