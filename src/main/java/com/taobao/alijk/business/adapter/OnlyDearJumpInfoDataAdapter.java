/*
 * Exposes a DearJumpInfo to SearchDiseaseDeepSummaryProvider as title, content, image URL and jump
 * URL strings. Each getter returns an empty string when the wrapped object is null. Otherwise it
 * returns the matching field as is, which may itself be null.
 */
package com.taobao.alijk.business.adapter;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseDeepSummaryProvider;
import com.taobao.alijk.business.out.DearJumpInfo;

public class OnlyDearJumpInfoDataAdapter implements IItemBean, SearchDiseaseDeepSummaryProvider.SearchDiseaseDeepSummaryDataInterface {


	/**
	 * May be null; every getter checks it before reading a field.
	 */
	private DearJumpInfo deerJump;

    public OnlyDearJumpInfoDataAdapter(DearJumpInfo deerJump) {
        this.deerJump = deerJump;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchDiseaseDeepSummaryProvider.class;
    }

    @Override
    public String getDescDetailsTitle() {
        return deerJump!= null ? deerJump.diseaseName : "";
    }

    @Override
    public String getDetailsContent() {
        return deerJump!= null ? deerJump.display : "";
    }

    @Override
    public String getDetailsImgUrl() {
        return deerJump!= null ? deerJump.deerImgUrl : "";
    }

    @Override
    public String getDetailsJumpInfo() {
        return deerJump!= null ? deerJump.url : "";
    }
}
