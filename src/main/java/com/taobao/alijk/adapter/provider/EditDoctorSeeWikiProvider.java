/*
 * Draws an editing-doctor row from a bean implementing EditDoctorSeeWikiDataInterface: round
 * avatar, name with level, and hospital. Only the "see wiki" view is clickable, and it calls the
 * bean's onSeeWikiClicked.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;
import com.taobao.alijk.view.widget.JKUrlImageView;

/**
 * 编审专家一行，右侧“查看百科”
 */
public class EditDoctorSeeWikiProvider implements IViewProvider {

    public interface EditDoctorSeeWikiDataInterface {
        String getNameLevel();

        String getHospitalName();

        String getHeadUrl();

        void onSeeWikiClicked(Context context);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            // Shape and placeholder images are set once, when the view is inflated; recycled views
            // keep these settings.
            convertView = inflater.inflate(R.layout.alijk_edit_doctor_see_wiki_item, null, false);
            JKUrlImageView head = (JKUrlImageView) convertView.findViewById(R.id.alijk_edit_doctor_head);
            head.setFastCircleViewFeature();
            head.setPlaceHoldImageResId(R.drawable.alijk_edit_doctor_default_img);
            head.setErrorImageResId(R.drawable.alijk_edit_doctor_default_img);
        }
        final EditDoctorSeeWikiDataInterface doctor = (EditDoctorSeeWikiDataInterface) data;
        // Looked up again here because the branch above runs only for new views, while the URL
        // must be set on every bind.
        JKUrlImageView head = (JKUrlImageView) convertView.findViewById(R.id.alijk_edit_doctor_head);
        head.setImageUrl(doctor.getHeadUrl());
        ((TextView) convertView.findViewById(R.id.alijk_edit_doctor_name)).setText(doctor.getNameLevel());
        ((TextView) convertView.findViewById(R.id.alijk_edit_doctor_hospital)).setText(doctor.getHospitalName());
        // The listener goes on the "see wiki" view only, not on the whole row.
        convertView.findViewById(R.id.alijk_edit_doctor_see_wiki).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctor.onSeeWikiClicked(context);
            }
        });
        return convertView;
    }
}
