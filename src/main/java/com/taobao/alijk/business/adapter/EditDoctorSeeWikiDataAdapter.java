/*
 * Drives the editing-doctor row drawn by EditDoctorSeeWikiProvider: the name, title, hospital and
 * head image come from the expert data, and tapping see-wiki opens a page for the disease in
 * abstractData. Which page opens depends on requestType: the disease-specific field type opens the
 * main search result for the disease name, and every other type opens the disease wiki with
 * contentType 0.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.net.Uri;

import com.taobao.alijk.adapter.provider.EditDoctorSeeWikiProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.business.out.AbstractData;
import com.taobao.alijk.business.out.DiseaseEditExpertData;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;

public class EditDoctorSeeWikiDataAdapter implements IItemBean,
                                                  EditDoctorSeeWikiProvider.EditDoctorSeeWikiDataInterface {

    private DiseaseEditExpertData expert;
    //疾病缩略信息，用于wiki跳转
    private AbstractData abstractData;
    private int requestType;
    private String mSearchType;

    public EditDoctorSeeWikiDataAdapter(DiseaseEditExpertData expert, AbstractData abstractData, int requestType, String searchType) {

        this.expert = expert;
        this.abstractData = abstractData;
        this.requestType = requestType;
        this.mSearchType = searchType;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return EditDoctorSeeWikiProvider.class;
    }

    @Override
    public String getNameLevel() {
        // Joins the name and title with a space and appends the fixed reviewer suffix; a null part
        // shows up as the text "null".
        return expert.name + " " + expert.title + "编审";
    }

    @Override
    public String getHospitalName() {
        return expert.organization;
    }

    @Override
    public String getHeadUrl() {
        return expert.headImgUrl;
    }

    @Override
    public void onSeeWikiClicked(Context context) {
        // Without abstractData there is no disease to open, so the tap is ignored.
        if (null != abstractData) {
            if (requestType != SearchUtils.DISEASE_SPECIFIC_FIELD) {
                DdtLocation location = LocationManager.getInstance().getLbsLocation();

                // Example: id 7 with a known location gives
                // disease_id=7&contentType=0&latitude=..&longitude=.., followed by the encoded
                // name as keyword and the raw searchType. The click is logged just before the page
                // opens.
                String urlString = "alijk://page.alijk/diseaseWiki?disease_id=" + abstractData.id + "&contentType=0";
                if (null != location) {
                    urlString += "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
                }
                urlString += "&keyword=" + Uri.encode(abstractData.name);
                urlString += "&searchType=" + mSearchType;
                UTHelper.ctrlClicked("DiseaseKnowledgePage", "DiseaseWikiClick");
                Util.openAlijk(context, urlString, false);
            } else {
                Util.openAlijk(context, SearchUtils.searchMainResultUrl(abstractData.name), false);
            }

        }
    }
}
