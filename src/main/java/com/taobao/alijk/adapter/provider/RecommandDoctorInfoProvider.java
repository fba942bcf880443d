/*
 * Renders one recommended-doctor row from alijk_doctor_info_item. The layout is inflated once and
 * its child views are cached in a ViewHolder kept as the view's tag. Each bind reads the data
 * object's getters and pushes the plain values through ViewHolder.bind, then sets a row listener
 * that calls the data's onLayoutClicked. ViewHolder is package-visible and takes plain values, so
 * another provider using the same layout can fill it the same way.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;
import com.taobao.alijk.view.widget.JKUrlImageView;

import java.util.Locale;

/**
 * 在线名医推荐的一位医生
 */
public class RecommandDoctorInfoProvider implements IViewProvider {

    /**
     * The contract a list item must implement to be shown by this provider; getItemView casts its
     * data to this type.
     */
    public interface RecommandDoctorInfoDataInterface {
        String getDoctorImgUrl();

        String getDoctorName();

        String getDoctorTitle();

        String getHospitalDepart();

        String getDoctorSkill();

        float getStarScore();

        String getQuestionCount();

        void onLayoutClicked(Context context);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent ignores the root's layout_ attributes, and the list
            // supplies its own params.
            convertView = inflater.inflate(R.layout.alijk_doctor_info_item, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // This branch assumes the recycled view came from this layout and carries the holder
            // set above, or the cast fails.
            holder = (ViewHolder) convertView.getTag();
        }
        final RecommandDoctorInfoDataInterface doctor = (RecommandDoctorInfoDataInterface) data;
        holder.bind(doctor.getDoctorImgUrl(), doctor.getDoctorName(), doctor.getDoctorTitle(), doctor.getHospitalDepart(),
                doctor.getDoctorSkill(), doctor.getStarScore(), doctor.getQuestionCount());
        // The listener is reset on every bind so a recycled row reports the doctor it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctor.onLayoutClicked(context);
            }
        });
        return convertView;
    }

    /** alijk_doctor_info_item 的控件，DoctorInfoOneStarProvider 也用 */
    static class ViewHolder {
        JKUrlImageView mHead;
        TextView mName;
        TextView mTitle;
        TextView mHospital;
        TextView mSkill;
        TextView mScore;
        TextView mQuestionCount;
        TextView mTags;
        TextView mPrice;

        ViewHolder(View root) {
            // The head image is set up once per inflated view: drawn as a circle, with the default
            // face as both placeholder and error image.
            mHead = (JKUrlImageView) root.findViewById(R.id.alijk_doctor_head);
            mHead.setFastCircleViewFeature();
            mHead.setPlaceHoldImageResId(R.drawable.ddt_default_face);
            mHead.setErrorImageResId(R.drawable.ddt_default_face);
            mName = (TextView) root.findViewById(R.id.alijk_doctor_name);
            mTitle = (TextView) root.findViewById(R.id.alijk_doctor_title);
            mHospital = (TextView) root.findViewById(R.id.alijk_doctor_hospital);
            mSkill = (TextView) root.findViewById(R.id.alijk_doctor_skill);
            mScore = (TextView) root.findViewById(R.id.alijk_doctor_score);
            mQuestionCount = (TextView) root.findViewById(R.id.alijk_doctor_question_count);
            mTags = (TextView) root.findViewById(R.id.alijk_doctor_tags);
            mPrice = (TextView) root.findViewById(R.id.alijk_doctor_price);
        }

        /** 两种医生行共有的内容; 擅长为空时不显示 */
        void bind(String headUrl, String name, String title, String hospital, String skill, float score, Object questionCount) {
            mHead.setImageUrl(headUrl);
            mName.setText(name);
            mTitle.setText(title);
            mHospital.setText(hospital);
            mSkill.setText(skill);
            // A null or empty skill makes the line GONE, so the layout closes the gap instead of
            // leaving a blank line.
            mSkill.setVisibility(TextUtils.isEmpty(skill) ? View.GONE : View.VISIBLE);
            // Locale.CHINA keeps a dot as the decimal sign; a score of 4.86 becomes "★ 4.9".
            mScore.setText(String.format(Locale.CHINA, "★ %.1f", score));
            // Because questionCount is an Object, string concatenation takes any value; null
            // prints as "回答 null".
            mQuestionCount.setText("回答 " + questionCount);
        }
    }
}
