/*
 * Supplies a centered title row for CenterTitleCircleIconProvider. The big title is the text given
 * to the constructor, the small title is always null, and the bottom icon is always reported as
 * View.VISIBLE.
 */
package com.taobao.alijk.business.adapter;

import android.view.View;

import com.taobao.alijk.adapter.provider.CenterTitleCircleIconProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;

public class TreatmentTitleDataAdapter implements IItemBean, CenterTitleCircleIconProvider.CenterTitleCircleIconInterface {

    private String titleText;

    public TreatmentTitleDataAdapter(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return CenterTitleCircleIconProvider.class;
    }

    @Override
    public String getBigTitleText() {
        return titleText;
    }

    @Override
    public String getSmallTitleText() {
        // Null for every instance, not an empty string.
        return null;
    }

    @Override
    public int getBottomIconVisible() {
        return View.VISIBLE;
    }

}
