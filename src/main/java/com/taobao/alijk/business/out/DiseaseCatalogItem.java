/*
 * Catalog row bean that also serves as its own catalog data; getItemData returns this same object.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.DiseaseCatalogFirstProvider;
import com.taobao.alijk.adapter.provider.DiseaseCatalogSecondProvider;
import com.taobao.alijk.adapter.provider.DiseaseCatalogThirdProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;

/**
 * 疾病百科目录的一项，按级别由一、二、三级目录provider绘制
 */
public class DiseaseCatalogItem implements IItemBean, DiseaseCatalogFirstProvider.DiseaseCatalogDataInterface {
    public String catalogName;
    public int catalogLevel;
    public boolean isFirstCatalog;
    public boolean isSelected;
    //在列表中的位置，点击后滚动到这里
    public int indexInListView;

    /**
     * 列表中可以出现在目录里的项
     */
    public interface GetTitleTextInterface {
        String getTitleText();

        int getLevel();
    }

    @Override
    public DiseaseCatalogItem getItemData() {
        return this;
    }

    /**
     * For example, level 2 gives the second-level provider and level 3 the third-level one, while
     * 1, 0 or any other value falls back to the first-level provider.
     */
    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        // 就诊的一级标题是页面补上的，没有级别(0)，也按一级显示
        if (catalogLevel == 2) {
            return DiseaseCatalogSecondProvider.class;
        } else if (catalogLevel == 3) {
            return DiseaseCatalogThirdProvider.class;
        }
        return DiseaseCatalogFirstProvider.class;
    }
}
