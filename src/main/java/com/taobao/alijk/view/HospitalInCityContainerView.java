/*
 * Row of equally weighted bordered cells, one per hospital in the list, rebuilt completely on each
 * setData call. The selected hospital's cell uses the accent color, which BorderTextView also
 * applies to its border. Taps on unselected cells go to the listener.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.utils.Utils;

import java.util.List;

/**
 * 就诊指南中当前城市的医院，并排显示，选中的为绿色；点击其他医院交给 HospitalSelectListener。
 */
public class HospitalInCityContainerView extends LinearLayout {

    public interface HospitalSelectListener {
        void onHospitalSelected(HospitalInfo hospitalInfo);
    }

    public HospitalInCityContainerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setPadding(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8));
    }

    public void setData(List<HospitalInfo> hospitalList, final HospitalSelectListener listener) {
        // Old cells are removed first so repeated calls do not pile up. A null list leaves the row
        // empty.
        removeAllViews();
        if (hospitalList == null) {
            return;
        }
        int padding = Utils.dip2px(getContext(), 8);
        int margin = Utils.dip2px(getContext(), 5);
        for (final HospitalInfo info : hospitalList) {
            BorderTextView item = new BorderTextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            item.setPadding(padding, padding, padding, padding);
            // Name and level appear on two lines when a level is present; otherwise only the name
            // is shown.
            item.setText(TextUtils.isEmpty(info.level) ? info.name : info.name + "\n" + info.level);
            item.setTextColor(info.selected ? 0xFF00B4A4 : 0xFF333333);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected hospital does nothing, and a null listener is
                    // tolerated.
                    if (!info.selected && listener != null) {
                        listener.onHospitalSelected(info);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: three hospitals each get a third, less
            // 5dp margins on either side.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = lp.rightMargin = margin;
            addView(item, lp);
        }
    }
}
