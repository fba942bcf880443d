/*
 * Presents a MainSearchDoctorInfo as a doctor card for RecommandDoctorInfoProvider. Most getters
 * pass fields straight through. getHospitalDepart and getDoctorSkill compose display text, and
 * getQuestionCount turns the numeric count into a string. A layout click logs an event under the
 * page name given at construction and opens the doctor's home page, built from the doctor and
 * department ids.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.RecommandDoctorInfoProvider;
import com.taobao.alijk.business.out.MainSearchDoctorInfo;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;

public class RecommendDoctorDataAdapter implements RecommandDoctorInfoProvider.RecommandDoctorInfoDataInterface, IItemBean {

    private MainSearchDoctorInfo doctorInfo;
    private String fromPage;

    public RecommendDoctorDataAdapter(MainSearchDoctorInfo doctorInfo, String fromPage) {
        this.doctorInfo = doctorInfo;
        this.fromPage = fromPage;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return RecommandDoctorInfoProvider.class;
    }

    @Override
    public String getDoctorImgUrl() {
        return doctorInfo.headImgUrl;
    }

    @Override
    public String getDoctorName() {
        return doctorInfo.name;
    }

    @Override
    public String getDoctorTitle() {
        return doctorInfo.title;
    }

    /**
     * Joins organization and department with one space only when both are non-empty, otherwise
     * returns whichever is non-empty, or an empty string. Example: organization "City Hospital"
     * and depart "Cardiology" give "City Hospital Cardiology", while an empty organization gives
     * just "Cardiology".
     */
    @Override
    public String getHospitalDepart() {
        StringBuilder hospitalDepart = new StringBuilder("");
        if (!TextUtils.isEmpty(doctorInfo.organizationName)) {
            hospitalDepart.append(doctorInfo.organizationName);
            if (!(TextUtils.isEmpty(doctorInfo.depart))) {
                hospitalDepart.append(" ");
                hospitalDepart.append(doctorInfo.depart);
            }
        } else {
            if (!TextUtils.isEmpty(doctorInfo.depart)) {
                hospitalDepart.append(doctorInfo.depart);
            }
        }
        return hospitalDepart.toString();
    }

    @Override
    public String getDoctorSkill() {
        // The fixed label is prefixed only when the disease text is non-empty, so a doctor with
        // none shows no bare label.
        return (!TextUtils.isEmpty(doctorInfo.diseasesStr)) ? "擅长：" + doctorInfo.diseasesStr : "";
    }

    @Override
    public float getStarScore() {
        return doctorInfo.good5;
    }

    @Override
    public String getQuestionCount() {
        return String.valueOf(doctorInfo.answersNum);
    }

    @Override
    public void onLayoutClicked(Context context) {
        UTHelper.ctrlClicked(fromPage, "DocCardClick", "doctor_id=" + doctorInfo.aliDoctorId);
        String url = "https://alihealth.m.taobao.com/view/pay_consult_user/doctor_home?doctorId=" + doctorInfo.aliDoctorId + "&departId=" + doctorInfo.aliDepartId;
        Util.openAlijk(context, url, false);
    }

}
