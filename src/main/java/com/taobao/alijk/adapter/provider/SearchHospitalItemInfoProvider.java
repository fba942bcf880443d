/*
 * Binds one hospital row, inflating the layout once and caching its views in a ViewHolder kept as
 * the tag. The name is always set. Level, type and key departments go through setTextOrHide, which
 * hides any empty field. A tap passes the hospital id back to the data object's onLayoutClicked.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 医院列表的一项：名称、等级、类型、重点科室
 */
public class SearchHospitalItemInfoProvider implements IViewProvider {

    public interface HospitalItemInfoInterface {
        long getId();

        String getLevel();

        String getName();

        String getType();

        String getKeyDeparts();

        void onLayoutClicked(Context context, long id);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_search_hospital_item_info, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HospitalItemInfoInterface info = (HospitalItemInfoInterface) data;
        holder.mName.setText(info.getName());
        setTextOrHide(holder.mLevel, info.getLevel());
        setTextOrHide(holder.mType, info.getType());
        // The prefix is added only when departments exist; otherwise null is passed so the line is
        // hidden rather than showing a bare label.
        setTextOrHide(holder.mKeyDeparts, TextUtils.isEmpty(info.getKeyDeparts()) ? null : "重点科室：" + info.getKeyDeparts());
        // The listener is replaced each bind so the recycled row reports the current hospital.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.onLayoutClicked(context, info.getId());
            }
        });
        return convertView;
    }

    /**
     * Sets text then visibility; null or "" gives GONE so the row closes the gap.
     */
    private void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Caches the four lookups once per inflated view.
     */
    private static class ViewHolder {
        TextView mName;
        TextView mLevel;
        TextView mType;
        TextView mKeyDeparts;

        ViewHolder(View root) {
            mName = (TextView) root.findViewById(R.id.alijk_hospital_name);
            mLevel = (TextView) root.findViewById(R.id.alijk_hospital_level);
            mType = (TextView) root.findViewById(R.id.alijk_hospital_type);
            mKeyDeparts = (TextView) root.findViewById(R.id.alijk_hospital_key_departs);
        }
    }
}
