/*
 * Draws the hospitals-in-city block as one list row. It wraps a HospitalInCityContainerView built
 * in code and passes it the bean's hospital list and selection listener on every bind.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.view.HospitalInCityContainerView;

import java.util.List;

/**
 * 就诊指南：当前城市的医院，点击切换医院
 */
public class HospitalInCityContainerProvider implements IViewProvider {

    public interface HospitalInCityContainerInterface {
        List<HospitalInfo> getHospitalInfoList();

        HospitalInCityContainerView.HospitalSelectListener getHospitalSelectListener();
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            // Built in code without a layout; the background is set only when the view is created.
            convertView = new HospitalInCityContainerView(context);
            convertView.setBackgroundColor(0xffffffff);
        }
        HospitalInCityContainerInterface hospitals = (HospitalInCityContainerInterface) data;
        ((HospitalInCityContainerView) convertView).setData(hospitals.getHospitalInfoList(), hospitals.getHospitalSelectListener());
        return convertView;
    }
}
