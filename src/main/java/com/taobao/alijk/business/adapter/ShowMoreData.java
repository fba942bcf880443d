/*
 * Supplies a row with a fixed right-side label. Its click calls showAllData on the
 * DiseaseSpecificWordFragment passed in, so the row acts on that fragment rather than opening a
 * page.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.ShowMoreProvider;
import com.taobao.alijk.fragment.DiseaseSpecificWordFragment;

public class ShowMoreData implements IItemBean, ShowMoreProvider.ShowMoreDataInterface {

    /**
     * Must be non-null by the time of a click, because the click calls it directly.
     */
    private DiseaseSpecificWordFragment fragment;

    public ShowMoreData(DiseaseSpecificWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return ShowMoreProvider.class;
    }

    @Override
    public void onLayoutClicked(Context context) {
        fragment.showAllData();
    }

    @Override
    public String getRightText() {
        return "展示更多";
    }

}
