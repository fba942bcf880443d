/*
 * Supplies the doctor recommendation header row drawn by IconTextTextViewProvider, with a gray
 * line icon and fixed left and right labels. Tapping the row passes the visit data to the
 * see-more-doctor callback supplied by the caller.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;

import com.citic21.user.R;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.IconTextTextViewProvider;
import com.taobao.alijk.business.out.VisitData;
import com.taobao.alijk.util.SearchUtils;

public class DoctorRecommendTitleDataAdapter implements IItemBean,
                                                    IconTextTextViewProvider.IconTextTextViewInterface {
    private VisitData treatmentInfo;
    private SearchUtils.SeeMoreDoctorInterface seeMoreDoctorInterface;

    public DoctorRecommendTitleDataAdapter(VisitData treatmentInfo, String searchKey,
            SearchUtils.SeeMoreDoctorInterface seeMoreDoctorInterface) {
        this.treatmentInfo = treatmentInfo;
        this.seeMoreDoctorInterface = seeMoreDoctorInterface;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return IconTextTextViewProvider.class;
    }

    @Override
    public int getIconDrawableId() {
        return R.drawable.alijk_icon_vertical_gray_line_image;
    }

    @Override
    public String getLeftText() {
        return "医生推荐";
    }

    @Override
    public String getRightText() {
        return "更多";
    }

    @Override
    public void onLayoutClicked(Context context) {
        // With no callback the click does nothing; treatmentInfo is passed on as given, even if it
        // is null.
        if (null != seeMoreDoctorInterface) {
            seeMoreDoctorInterface.seeMoreDoctor(treatmentInfo);
        }
    }
}
