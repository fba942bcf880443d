/*
 * Renders one search-result row for a consult doctor and makes the whole row open that doctor's
 * page. getItemView reuses a recycled row when one is passed and keeps its DoctorInfoViewHolder in
 * the view tag. It hands the item to the holder's init, which fills the image, text, price and
 * availability marker. The holder works out the hospital line's base font size and maximum width
 * once, when it is built. init then shrinks that font per item so the hospital and department text
 * fits the width.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.business.out.SearchConsultDoctorDTO;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.utils.Utils;
import com.taobao.alijk.view.widget.JKUrlImageView;

public class SearchConsultDoctorProvider implements IViewProvider {

    public SearchConsultDoctorProvider() {
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        DoctorInfoViewHolder doctorViewHolder;
        // A new row is inflated and tagged only when there is nothing to recycle; the else branch
        // casts the tag, so a recycled row must already carry a DoctorInfoViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_search_consult_doctor_item, null);
            doctorViewHolder = new DoctorInfoViewHolder(context, convertView);
            convertView.setTag(doctorViewHolder);
        } else {
            doctorViewHolder = (DoctorInfoViewHolder) convertView.getTag();
        }
        // The cast is unchecked, so callers must pass a SearchConsultDoctorDTO; init itself
        // ignores a null item.
        final SearchConsultDoctorDTO searchData = (SearchConsultDoctorDTO) data;
        doctorViewHolder.init(searchData);

        // A fresh listener is attached on every bind so a recycled row tracks and opens the doctor
        // it now shows, not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracked control name falls back to a fixed default when the item has no
                // button name; the doctor id goes in the argument.
                UTHelper.ctrlClicked(null, (TextUtils.isEmpty(searchData.btnName) ? "HomeSearch_All_DoctorItem_Button" : searchData.btnName), "doctorId=" + searchData.doctorId);
                String url = "https://alihealth.m.taobao.com/view/pay_consult_user/doctor_home?hybrid=true&doctorId="
                        + searchData.doctorId
                        + "&depId=" + searchData.departId;
                Util.openAlijk(context, url, false);
            }
        });
        return convertView;
    }

    private static class DoctorInfoViewHolder {
        public JKUrlImageView doctorImg;
        public TextView doctorName;
        public TextView doctorTitle;
        public TextView doctorHospital;
        public TextView description;
        public TextView price;
        public View available;
        public final float fontsize;// 14dp in px
        /**
         * Widest the hospital line may be: screen width minus 112dp. For example, 1080px - 336px =
         * 744px at a density of 3.
         */
        public final int textviewWidth;

        public DoctorInfoViewHolder(Context context, View convertView) {
            doctorImg = (JKUrlImageView) convertView.findViewById(R.id.doctor_img);
            doctorName = (TextView) convertView.findViewById(R.id.doctor_name);
            doctorTitle = (TextView) convertView.findViewById(R.id.doctor_title);
            doctorHospital = (TextView) convertView.findViewById(R.id.doctor_hospital);
            description = (TextView) convertView.findViewById(R.id.description);
            price = (TextView) convertView.findViewById(R.id.alijk_price);
            available = convertView.findViewById(R.id.alijk_doctor_available_layout);

            doctorImg.setPlaceHoldImageResId(R.drawable.ddt_default_face);
            doctorImg.setErrorImageResId(R.drawable.ddt_default_face);

            fontsize = Utils.dpToPx(context, 14f);
            DisplayMetrics metrics = new DisplayMetrics();
            // Screen width comes from the application's window manager, not from the passed
            // context.
            WindowManager wm = (WindowManager) GlobalConfig.getApplication().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int screenwidth = metrics.widthPixels;
            textviewWidth = screenwidth - Utils.dpToPx(context, 112f);
        }

        public void init(SearchConsultDoctorDTO doctorInfo) {
            // A null item leaves the row's earlier content in place.
            if (null != doctorInfo) {
                if (!TextUtils.isEmpty(doctorInfo.doctorPic)) {
                    doctorImg.setImageUrl(doctorInfo.doctorPic);
                } else {
                    doctorImg.setImageResource(R.drawable.ddt_default_face);
                }
                doctorName.setText(doctorInfo.doctorName);
                doctorTitle.setText(doctorInfo.doctorTitle);
                doctorHospital.setText(doctorInfo.hospitalName + "  " + doctorInfo.departName); // 空格
                // The size is reset to the base on every bind because a recycled row may still
                // carry a size shrunk for a longer earlier item.
                doctorHospital.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
                float textWidth = doctorHospital.getPaint().measureText(doctorHospital.getText().toString());
                if (textWidth > textviewWidth) {
                    // Scales the size by allowed width over measured width and takes 1px more off
                    // so the text lands just under the limit. Example: base 42px, limit 744px and
                    // text measured at 900px give 42 * 744 / 900 - 1 ≈ 33.7px.
                    doctorHospital.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize * textviewWidth / textWidth - 1);
                }
                description.setText(doctorInfo.personalSelling);
                price.setText("￥" + doctorInfo.minPrice);

                // The availability marker shows only when the stock flag equals 1, compared
                // ignoring case; null, empty or any other value hides it.
                if (!TextUtils.isEmpty(doctorInfo.haveTelephonePaidStock) && doctorInfo.haveTelephonePaidStock.equalsIgnoreCase("1")) {
                    available.setVisibility(View.VISIBLE);
                } else {
                    available.setVisibility(View.GONE);
                }
            }
        }
    }
}
