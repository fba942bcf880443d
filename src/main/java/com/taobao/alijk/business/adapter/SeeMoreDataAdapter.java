/*
 * Backs a centered text row built from a JumpInfo and shown through CenterTextMoreIconProvider,
 * with jumpInfo.display as its text. A click opens the jump info's own URL when it has one.
 * Otherwise it builds a disease-wiki deep link from the disease id, content type, current
 * location, keyword, the search type given at construction and the district. It then logs a click
 * event chosen by content type and opens that link.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.alijk.adapter.provider.CenterTextMoreIconProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.business.out.JumpInfo;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;

public class SeeMoreDataAdapter implements IItemBean, CenterTextMoreIconProvider.CenterTextMoreIconInterface {

    private JumpInfo jumpInfo;
    private String mSearchType;

    public SeeMoreDataAdapter(JumpInfo jumpInfo, String searchType) {
        this.jumpInfo = jumpInfo;
        this.mSearchType = searchType;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return CenterTextMoreIconProvider.class;
    }

    @Override
    public String getCenterText() {
        return jumpInfo.display;
    }

    @Override
    public void onLayoutClicked(Context context) {
        // A non-empty URL takes priority: none of the parameters below are added to it, and no
        // click event is logged.
        if (!TextUtils.isEmpty(jumpInfo.url)) {
            Util.openAlijk(context, jumpInfo.url, false);
        } else {
            DdtLocation location = LocationManager.getInstance().getLbsLocation();
            String url = "alijk://page.alijk/diseaseWiki?disease_id=" + jumpInfo.diseaseId + "&contentType=" + jumpInfo.contentType;
            // Latitude and longitude are appended only when the location manager returns a
            // location; otherwise the link is built without them.
            if (location != null) {
                url = url + "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
            }
            url = url + "&keyword=" + Uri.encode(jumpInfo.diseaseName);
            url = url + "&searchType=" + mSearchType;
            if (jumpInfo.districtData != null) {
                url = url + "&provId=" + jumpInfo.districtData.provId;
                url = url + "&cityId=" + jumpInfo.districtData.cityId;
            }
            // Each of the five listed content types maps to its own event name, while any other
            // value logs nothing but still opens the page.
            if (jumpInfo.contentType == SearchUtils.DISEASE_TREATMENT) {
                UTHelper.ctrlClicked("DiseaseWordsPage", "VisitGuideClick");
            } else if (jumpInfo.contentType == SearchUtils.DISEASE_ABSTRACT) {
                UTHelper.ctrlClicked("DiseaseWordsPage", "DiseaseOutlineClick");
            } else if (jumpInfo.contentType == SearchUtils.DISEASE_CURE) {
                UTHelper.ctrlClicked("DiseaseWordsPage", "TreatmentMethodClick");
            } else if (jumpInfo.contentType == SearchUtils.DISEASE_DIAGNOSE) {
                UTHelper.ctrlClicked("DiseaseWordsPage", "DiagnoseMethodClick");
            } else if (jumpInfo.contentType == SearchUtils.DISEASE_NURSING) {
                UTHelper.ctrlClicked("DiseaseWordsPage", "NursingKnowledgeClick");
            }
            Util.openAlijk(context, url, false);
        }
    }

}
