/*
 * Adapts one CardsItem into a level 2 title-and-content row drawn by TitleContentProvider, and
 * also exposes the card to the disease catalog and the specific-word fragment. The constructor
 * copies the shared card state into CardBaseAdapter's fields. The getters read the card live, so
 * changes made by clickShowMore appear on the next list redraw. Show-more and see-more clicks are
 * forwarded to the base class actions.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.view.View;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.TitleContentProvider;
import com.taobao.alijk.business.out.BarGraphData;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.business.out.DiseaseCatalogItem;
import com.taobao.alijk.fragment.DiseaseSpecificWordFragment;
import com.taobao.alijk.util.SearchUtils;

import java.util.List;

public class CardItemLevel2TitleDataAdapter extends CardBaseAdapter
                                            implements
                                            IItemBean,
                                            TitleContentProvider.TitleContentDataInterface,
                                            DiseaseCatalogItem.GetTitleTextInterface,
                                            DiseaseSpecificWordFragment.GetCardInfoInterface {
    /**
     * Controls only the bottom icon's visibility: true gives View.VISIBLE and false gives
     * View.GONE.
     */
    private boolean showBottomLine;

    public CardItemLevel2TitleDataAdapter(CardsItem cardsItem, boolean showBottomLine, int showMoreType,
            SearchUtils.UpdateListInterface updateListInterface, long diseaseId, String diseaseName, float lineSpace,
            String searchType, String pageName) {
        this.cardsItem = cardsItem;
        this.showBottomLine = showBottomLine;
        this.showMoreType = showMoreType;
        this.updateListInterface = updateListInterface;
        this.diseaseId = diseaseId;
        this.diseaseName = diseaseName;
        this.lineSpace = lineSpace;
        this.mSearchType = searchType;
        this.pageName = pageName;
    }

    @Override
    public CardsItem getCardItem() {
        return cardsItem;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return TitleContentProvider.class;
    }

    @Override
    public String getBigTitleText() {
        return cardsItem.title;
    }

    @Override
    public String getSmallTitleText() {
        // This level has no subtitle, so the provider receives null.
        return null;
    }

    @Override
    public int getBottomIconVisible() {
        return showBottomLine ? View.VISIBLE : View.GONE;
    }

    @Override
    public String getContent() {
        return cardsItem.contentText;
    }

    @Override
    public String getTitleText() {
        return cardsItem.title;
    }

    @Override
    public int getLevel() {
        return cardsItem.level;
    }

    @Override
    public String getPercentageDes() {
        return getBarDescText();
    }

    @Override
    public List<BarGraphData> getBarDataList() {
        return cardsItem.listValues;
    }

    /**
     * The animation flag fires once. The first call after the flag is set returns true and clears
     * it on the shared card. Later binds of the same row, or any other adapter holding this card,
     * get false, so the bars do not animate again.
     */
    @Override
    public boolean showBarGraphAnim() {
        boolean showBarGraphAnim = false;
        if (cardsItem.showBarGraphAnimation) {
            showBarGraphAnim = true;
            cardsItem.showBarGraphAnimation = false;
        }

        return showBarGraphAnim;
    }

    @Override
    public int getContentMaxLines() {
        // Reads the card's current limit, so after clickShowMore has set it to -1 this returns -1.
        return cardsItem.getMaxLineCount();
    }

    @Override
    public int getShowMaskType() {
        // Starts as the constructor value and becomes SHOW_MASK_TYPE_NONE after a show-more click.
        return showMoreType;
    }

    @Override
    public void onShowMoreClicked(Context context) {
        clickShowMore();
    }

    @Override
    public void onSeeMoreClicked(Context context) {
        clickSeeMore(context);
    }

    @Override
    public float getLineSpace() {
        return lineSpace;
    }
}
