/*
 * Draws one doctor in a doctor list from a bean implementing DoctorInfoOneStarInterface. The
 * shared ViewHolder from RecommandDoctorInfoProvider binds the common fields. This method then
 * fills the tag and price lines, hiding each when empty. A tap on the row passes the doctor and
 * department ids back to the bean.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.alijk.search.R;

import java.util.List;

/**
 * 医生列表的一位医生：头像、科室、擅长、标签、评分、回答数和咨询价格
 */
public class DoctorInfoOneStarProvider implements IViewProvider {

    public interface DoctorInfoOneStarInterface {
        String getHeadUrl();

        String getDoctorName();

        String getTitle();

        String getDepartment();

        String getSkillDes();

        List<String> getTags();

        float getCommentScore();

        long getQuestionCount();

        boolean getIsALiDoctor();

        boolean getIsQuickTel();

        long getTextConsultPrice();

        long getTelConsultPrice();

        long getDoctorId();

        long getDepartId();

        void onDoctorLayoutClicked(Context context, long doctorId, long departId);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        // Reuses RecommandDoctorInfoProvider's ViewHolder, so alijk_doctor_info_item must contain
        // the views that holder looks up.
        RecommandDoctorInfoProvider.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_doctor_info_item, null, false);
            holder = new RecommandDoctorInfoProvider.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommandDoctorInfoProvider.ViewHolder) convertView.getTag();
        }
        final DoctorInfoOneStarInterface doctor = (DoctorInfoOneStarInterface) data;
        String skill = doctor.getSkillDes();
        // An empty or null skill description is passed as null; otherwise it gets the "擅长："
        // prefix.
        holder.bind(doctor.getHeadUrl(), doctor.getDoctorName(), doctor.getTitle(), doctor.getDepartment(),
                TextUtils.isEmpty(skill) ? null : "擅长：" + skill, doctor.getCommentScore(), doctor.getQuestionCount());

        List<String> tags = doctor.getTags();
        // Example: tags ["a", "b"] show as "a · b"; a null or empty list clears the text and hides
        // the view.
        boolean hasTags = tags != null && tags.size() > 0;
        holder.mTags.setText(hasTags ? TextUtils.join(" · ", tags) : "");
        holder.mTags.setVisibility(hasTags ? View.VISIBLE : View.GONE);

        // Example: with both flags the text is the text-consult price, four spaces, then the phone
        // price. With neither flag the line is empty and hidden.
        StringBuilder price = new StringBuilder();
        if (doctor.getIsALiDoctor()) {
            price.append("图文咨询 ￥").append(doctor.getTextConsultPrice());
        }
        if (doctor.getIsQuickTel()) {
            if (price.length() > 0) {
                price.append("    ");
            }
            price.append("电话咨询 ￥").append(doctor.getTelConsultPrice());
        }
        holder.mPrice.setText(price);
        holder.mPrice.setVisibility(price.length() > 0 ? View.VISIBLE : View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are read from the bean at click time and passed with the context to the
                // bean's own handler.
                doctor.onDoctorLayoutClicked(context, doctor.getDoctorId(), doctor.getDepartId());
            }
        });
        return convertView;
    }
}
