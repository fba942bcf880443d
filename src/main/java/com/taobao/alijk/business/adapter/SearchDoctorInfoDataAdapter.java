/*
 * Maps a MainSearchDoctorInfo onto DoctorInfoOneStarProvider's interface for a doctor search
 * result. Getters read fields directly and turn the integer flags isAlidoctor and isQuickTel into
 * booleans by comparing with 1. onDoctorLayoutClicked takes a doctor id and a department id as
 * arguments, which getDoctorId and getDepartId also expose. It builds the doctor home-page URL
 * from them, logs a click event when a page name is set, and opens the URL.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.alijk.adapter.provider.DoctorInfoOneStarProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.business.out.MainSearchDoctorInfo;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;

import java.util.List;

public class SearchDoctorInfoDataAdapter implements IItemBean, DoctorInfoOneStarProvider.DoctorInfoOneStarInterface {
    MainSearchDoctorInfo mDoctorInfo;
    private String pageName;

    public SearchDoctorInfoDataAdapter(MainSearchDoctorInfo doctorInfo, String pageName) {
        mDoctorInfo = doctorInfo;
        this.pageName = pageName;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return DoctorInfoOneStarProvider.class;
    }

    @Override
    public String getHeadUrl() {
        return mDoctorInfo.headImgUrl;
    }

    @Override
    public String getDoctorName() {
        return mDoctorInfo.name;
    }

    @Override
    public String getTitle() {
        return mDoctorInfo.title;
    }

    @Override
    public String getDepartment() {
        return mDoctorInfo.depart;
    }

    @Override
    public String getSkillDes() {
        // Both null and empty disease text give an empty string, so the provider never receives
        // null here.
        return (!TextUtils.isEmpty(mDoctorInfo.diseasesStr)) ? mDoctorInfo.diseasesStr : "";
    }

    @Override
    public List<String> getTags() {
        return mDoctorInfo.labels;
    }

    @Override
    public float getCommentScore() {
        return mDoctorInfo.good5;
    }

    @Override
    public long getQuestionCount() {
        return mDoctorInfo.answersNum;
    }

    @Override
    public boolean getIsALiDoctor() {
        // Only exactly 1 counts as true; 0, 2 or any other value gives false.
        return mDoctorInfo.isAlidoctor == 1;
    }

    @Override
    public boolean getIsQuickTel() {
        return mDoctorInfo.isQuickTel == 1;
    }

    @Override
    public long getTextConsultPrice() {
        return mDoctorInfo.imageTextPrice;
    }

    @Override
    public long getTelConsultPrice() {
        return mDoctorInfo.telPrice;
    }

    @Override
    public long getDoctorId() {
        return mDoctorInfo.aliDoctorId;
    }

    @Override
    public long getDepartId() {
        return mDoctorInfo.aliDepartId;
    }

    /**
     * Builds the URL from the ids passed in rather than from the stored doctor's fields, so the
     * caller decides which doctor page opens.
     */
    @Override
    public void onDoctorLayoutClicked(Context context, long doctorId, long departId) {
        String url = "https://alihealth.m.taobao.com/view/pay_consult_user/doctor_home?doctorId=" + doctorId + "&departId=" + departId;
        // With a null or empty pageName the tracking event is skipped, but navigation still
        // happens.
        if (!TextUtils.isEmpty(pageName)) {
            UTHelper.ctrlClicked(pageName, "SignedDoctorClick", "doctor_id=" + doctorId);
        }
        Util.openAlijk(context, url, false);
    }

}
