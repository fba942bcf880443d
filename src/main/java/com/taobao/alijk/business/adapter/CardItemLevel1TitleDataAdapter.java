/*
 * Adapts one CardsItem into a level 1 section title row for the disease search result or wiki
 * list. getViewProviderClass picks WikiSectionTitleProvider to draw it, and the title, abstract
 * text and level are read straight from the card. The adapter's only state of its own is whether
 * to show the icon, fixed at construction.
 */
package com.taobao.alijk.business.adapter;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.WikiSectionTitleProvider;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.business.out.DiseaseCatalogItem;

///疾病搜索结果页或者Wiki页 -> level1的标题
public class CardItemLevel1TitleDataAdapter implements IItemBean,
                                                   WikiSectionTitleProvider.WikiSectionTitleDataInterface,
                                                   DiseaseCatalogItem.GetTitleTextInterface {
    private boolean showIcon;
    private CardsItem cardsItem;

    public CardItemLevel1TitleDataAdapter(CardsItem cardsItem, boolean showIcon) {
        this.cardsItem = cardsItem;
        this.showIcon = showIcon;
    }

    @Override
    public boolean showIcon() {
        return showIcon;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return WikiSectionTitleProvider.class;
    }

    /**
     * Returns the same value as getTitleText, which serves the catalog interface rather than the
     * section title interface.
     */
    @Override
    public String getTitle() {
        return cardsItem.title;
    }

    @Override
    public String getAbstractText() {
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
}
