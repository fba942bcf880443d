/*
 * Adapts one CardsItem into a level 3 row drawn by VerticalLineIconTitleContentProvider: a green
 * line icon, a title, content text and a bar graph. The shared card state lives in CardBaseAdapter
 * and is set by the constructor, and show-more and see-more clicks go to its actions. The right
 * button and top divider are always hidden, and the mask type also decides which line count
 * constant getShowMoreMinLineCount returns.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.VerticalLineIconTitleContentProvider;
import com.taobao.alijk.business.out.BarGraphData;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.business.out.DiseaseCatalogItem;
import com.taobao.alijk.fragment.DiseaseSpecificWordFragment;
import com.taobao.alijk.fragment.SearchOutBaseFragment;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.view.VerticalLineIconTitleContentView;

import java.util.List;

public class CardItemLevel3TitleDataAdapter extends CardBaseAdapter
                                            implements VerticalLineIconTitleContentProvider.VerticalLineIconTitleContentInterface,
                                            IItemBean,
                                            DiseaseCatalogItem.GetTitleTextInterface,
                                            DiseaseSpecificWordFragment.GetCardInfoInterface {

    public CardItemLevel3TitleDataAdapter(CardsItem cardsItem, int showMoreType,
            SearchUtils.UpdateListInterface updateListInterface, long diseaseId, String diseaseName, float lineSpace,
            String searchType, String pageName) {
        this.cardsItem = cardsItem;
        this.showMoreType = showMoreType;
        this.updateListInterface = updateListInterface;
        this.diseaseId = diseaseId;
        this.diseaseName = diseaseName;
        this.lineSpace = lineSpace;
        this.mSearchType = searchType;
        this.pageName = pageName;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return VerticalLineIconTitleContentProvider.class;
    }

    @Override
    public CardsItem getCardItem() {
        return cardsItem;
    }

    @Override
    public int getVerticalLineVisible() {
        // The vertical line is hidden when the card's title is null or empty, so an untitled card
        // shows only its content.
        return TextUtils.isEmpty(cardsItem.title) ? View.GONE : View.VISIBLE;
    }

    @Override
    public int getRightButtonVisible() {
        return View.GONE;
    }

    @Override
    public int getTopDividerVisible() {
        return View.GONE;
    }

    @Override
    public int getLeftIconId() {
        return R.drawable.alijk_icon_vertical_green_line_image;
    }

    @Override
    public void onRightButtonClicked(Context context) {
        //目前这个功能暂时不做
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
    public List<BarGraphData> getBarDataList() {
        return cardsItem.listValues;
    }

    @Override
    public String getBarDes() {
        return getBarDescText();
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
    public int getContentMaxLines() {
        // After clickShowMore this is -1, the card's show-all value, and at the same time
        // getShowMaskType changes to SHOW_MASK_TYPE_NONE.
        return cardsItem.getMaxLineCount();
    }

    /**
     * Follows the same fire-once rule as the level 2 adapter: it returns true once after the
     * card's flag is set, then clears the flag on the shared card so that rebinding the row does
     * not replay the bar animation.
     */
    @Override
    public boolean showAnim() {
        boolean showBarGraphAnim = false;
        if (cardsItem.showBarGraphAnimation) {
            showBarGraphAnim = true;
            cardsItem.showBarGraphAnimation = false;
        }

        return showBarGraphAnim;
    }

    @Override
    public int getShowMaskType() {
        return showMoreType;
    }

    /**
     * SHOW_MASK_TYPE_SEE_MORE selects SEE_MORE_MAX_LINE_COUNT; any other mask type, including NONE
     * after a show-more click, selects SHOW_MORE_MAX_LINE_COUNT.
     */
    @Override
    public int getShowMoreMinLineCount() {
        return (showMoreType == VerticalLineIconTitleContentView.SHOW_MASK_TYPE_SEE_MORE) ? SearchOutBaseFragment.SEE_MORE_MAX_LINE_COUNT
                : SearchOutBaseFragment.SHOW_MORE_MAX_LINE_COUNT;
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
