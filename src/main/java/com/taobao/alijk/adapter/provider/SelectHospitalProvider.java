/*
 * Binds the city bar of the hospital picker. The address text comes from the data. Two child views
 * get separate listeners: the city view calls onSelectCityClicked and the more view calls
 * onMoreClicked, each with the row's context.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 就诊医院的城市栏：当前城市（点击切换城市）和更多医院
 */
public class SelectHospitalProvider implements IViewProvider {

    public interface SelectHospitalInterface {
        String getAddress();

        void onMoreClicked(Context context);

        void onSelectCityClicked(Context context);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_select_hospital_item, null, false);
        }
        final SelectHospitalInterface hospitalData = (SelectHospitalInterface) data;
        TextView address = (TextView) convertView.findViewById(R.id.alijk_select_hospital_address);
        address.setText(hospitalData.getAddress());
        // Listeners go on child views, not the row, so only those two areas respond; each bind
        // replaces them so they point at the current data.
        convertView.findViewById(R.id.alijk_select_hospital_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hospitalData.onSelectCityClicked(context);
            }
        });
        convertView.findViewById(R.id.alijk_select_hospital_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hospitalData.onMoreClicked(context);
            }
        });
        return convertView;
    }
}
