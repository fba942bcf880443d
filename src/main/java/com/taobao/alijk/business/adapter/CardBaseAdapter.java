/*
 * Holds the card state shared by the level 2 and level 3 card adapters, along with the two actions
 * both of them trigger. Subclass constructors fill the protected fields. clickShowMore expands the
 * card in place and asks the list to redraw, while clickSeeMore builds a disease wiki deep link
 * from the disease, the card and the location and opens it. getBarDescText supplies the caption
 * shown under a card's bar data.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.view.VerticalLineIconTitleContentView;

public class CardBaseAdapter {
    protected long diseaseId;
    protected String diseaseName;
    protected float lineSpace;
    protected String mSearchType;
    protected String pageName;

    protected CardsItem cardsItem;
    protected int showMoreType;

    // 更新所在的listview
    protected SearchUtils.UpdateListInterface updateListInterface;

    protected String getBarDescText() {
        // A treatment cost card with no description of its own falls back to a fixed disclaimer;
        // every other card returns listValuesDesc as it is, even when that is empty.
        if ("治疗费用".equals(cardsItem.title) && TextUtils.isEmpty(cardsItem.listValuesDesc)) {
            return "以上数据由Doctor You医疗AI统计输出，仅供参考";
        } else {
            return cardsItem.listValuesDesc;
        }
    }

    protected void clickShowMore() {
        if (!TextUtils.isEmpty(pageName)) {
            UTHelper.ctrlClicked(pageName, "UnfoldClick");
        }
        // The mask type and the max line count must both change before updateListView, so the
        // redrawn row shows all of its text and no mask.
        showMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_NONE;
        cardsItem.setMaxLineCount(-1);// 改为显示全部
        if (null != updateListInterface) {
            updateListInterface.updateListView();
        }
    }

    protected void clickSeeMore(Context context) {
        DdtLocation location = LocationManager.getInstance().getLbsLocation();
        String urlString = "alijk://page.alijk/diseaseWiki?disease_id=" + diseaseId + "&contentType="
                + cardsItem.contentType;
        if (null != location) {
            urlString += "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
        }
        urlString += "&keyword=" + Uri.encode(diseaseName);
        urlString += "&content_subtitle=" + Uri.encode(cardsItem.title);
        urlString += "&searchType=" + mSearchType;
        Util.openAlijk(context, urlString, false);
    }
}
