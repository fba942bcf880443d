/*
 * Turns a JumpInfo into a single image item for OneImageNoMarginProvider. The image URL comes from
 * the jump info, and tapping the image opens the jump info's URL.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.OneImageNoMarginProvider;
import com.taobao.alijk.business.out.JumpInfo;
import com.taobao.alijk.reslocator.Util;

public class SearchDiseaseOneImageDataProvider implements IItemBean, OneImageNoMarginProvider.OneImageNoMarginDataInterface {
    private JumpInfo jumpInfo;

    public SearchDiseaseOneImageDataProvider(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return OneImageNoMarginProvider.class;
    }

    @Override
    public float getImageRatio() {
        // The same constant for every instance; it depends neither on jumpInfo nor on the loaded
        // image's size.
        return 3.75f;
    }

    @Override
    public String getImageUrl() {
        return jumpInfo.deerImgUrl;
    }

    @Override
    public void onImageClicked(Context context) {
        Util.openAlijk(context, jumpInfo.url, false);
    }
}
