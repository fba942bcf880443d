/*
 * Renders a disease summary card: the disease's icon, English and Chinese names and overview, plus
 * the editing expert's avatar and display name. getItemView recycles rows through the ViewHolder
 * in the tag and calls bindData for non-null items. bindData reads both parts through
 * getInterfaceData, which accepts the data interface directly or takes it from a template wrapper.
 * The disease part and the expert part are bound independently, each only when present.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.alijk.business.out.AbstractData;
import com.taobao.alijk.business.out.DiseaseEditExpertData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.helper.GetTemplateDataInterface;
import com.taobao.alijk.view.iconfont.IconFont;
import com.taobao.alijk.view.widget.JKUrlImageView;

public class SearchDiseaseDetailsSummaryProvider implements IViewProvider {

    /**
     * Supplies the disease record and the expert record; bindData tolerates either being null.
     */
    public interface SearchDiseaseMajorDataInterface {
        AbstractData getMajorDisease();
        DiseaseEditExpertData getExpertData();
    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater layoutInflater, Object data, int position) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.alijk_search_disease_details_summary, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != data && null != holder) {
            bindData(context, holder, data);
        }
        return convertView;
    }

    /**
     * Requires originData to resolve to SearchDiseaseMajorDataInterface, since getInterfaceData
     * returns null for other types.
     */
    private void bindData(Context context, ViewHolder holder, Object originData) {
        SearchDiseaseMajorDataInterface data = getInterfaceData(originData);
        // When the disease record is null, its views are not touched and keep whatever a recycled
        // row showed before.
        if (null != data.getMajorDisease()) {
            if (TextUtils.isEmpty(data.getMajorDisease().imgUrl)) {
                // No image address shows the bundled disease icon; with an address, that icon also
                // serves as placeholder, error and load-failure image.
                holder.mDiseaseDetailsIcon.setImageResource(R.drawable.alijk_disease_icon);
            } else {
                holder.mDiseaseDetailsIcon.setImageUrl(data.getMajorDisease().imgUrl);
                holder.mDiseaseDetailsIcon.setPlaceHoldImageResId(R.drawable.alijk_disease_icon);
                holder.mDiseaseDetailsIcon.setErrorImageResId(R.drawable.alijk_disease_icon);
                holder.mDiseaseDetailsIcon.setLoadFailImageResource(R.drawable.alijk_disease_icon);
            }
            holder.mSearchDiseaseDetailsEnglish.setText(data.getMajorDisease().englishName);
            holder.mSearchDiseaseDetailsChinese.setText(data.getMajorDisease().name);
            holder.mSearchDiseaseDetailsDesc.setText(data.getMajorDisease().overview);
        }

        // The expert part follows the same pattern, with the default face image as the avatar
        // fallback; a null record leaves these views unchanged.
        if (null != data.getExpertData()) {
            if (TextUtils.isEmpty(data.getExpertData().headImgUrl)) {
                holder.mDiseaseDetailsEditorIcon.setImageResource(R.drawable.ddt_default_face);
            } else {
                holder.mDiseaseDetailsEditorIcon.setImageUrl(data.getExpertData().headImgUrl);
                holder.mDiseaseDetailsEditorIcon.setPlaceHoldImageResId(R.drawable.ddt_default_face);
                holder.mDiseaseDetailsEditorIcon.setErrorImageResId(R.drawable.ddt_default_face);
                holder.mDiseaseDetailsEditorIcon.setLoadFailImageResource(R.drawable.ddt_default_face);
            }
            // Only the display field is shown as the expert's name.
            holder.mDiseaseDetailsEditorName.setText(data.getExpertData().display);
        }
    }

    /**
     * Template wrappers are checked first, and their template data is cast without a check, so it
     * must implement SearchDiseaseMajorDataInterface. Any other input, null included, gives null.
     */
    private SearchDiseaseMajorDataInterface getInterfaceData(Object originData) {
        SearchDiseaseMajorDataInterface data = null;
        if (originData instanceof GetTemplateDataInterface) {
            data = (SearchDiseaseMajorDataInterface) ((GetTemplateDataInterface) originData).getTemplateData();
        } else if (originData instanceof SearchDiseaseMajorDataInterface) {
            data = (SearchDiseaseMajorDataInterface) originData;
        }
        return data;
    }

    private class ViewHolder {

        /*两侧摘要预览*/
        public RelativeLayout mSearchDiseaseDetailsSummaryLayout;
        // 详情icon
        public JKUrlImageView mDiseaseDetailsIcon;
        // 详情英文名
        public TextView mSearchDiseaseDetailsEnglish;
        // 详情中文名
        public TextView mSearchDiseaseDetailsChinese;
        // 详情概述
        public TextView mSearchDiseaseDetailsDesc;

        // 编者图标
        public IconFont mDiseaseDetailsEditorFlag;
        // 编者头像
        public JKUrlImageView mDiseaseDetailsEditorIcon;
        // 编者名称
        public TextView mDiseaseDetailsEditorName;

        /**
         * Looks up every view once per inflated row; the holder then lives in the row's tag for
         * reuse.
         */
        public ViewHolder(View v) {
            mSearchDiseaseDetailsSummaryLayout = (RelativeLayout) v.findViewById(R.id.alijk_search_disease_details_summary_layout);
            mDiseaseDetailsIcon = (JKUrlImageView) v.findViewById(R.id.alijk_disease_details_icon);
            mSearchDiseaseDetailsEnglish = (TextView) v.findViewById(R.id.alijk_search_disease_details_english);
            mSearchDiseaseDetailsChinese = (TextView) v.findViewById(R.id.alijk_search_disease_details_chinese);
            mSearchDiseaseDetailsDesc = (TextView) v.findViewById(R.id.alijk_search_disease_details_desc);
            mDiseaseDetailsEditorFlag = (IconFont) v.findViewById(R.id.alijk_disease_details_editor_flag);
            mDiseaseDetailsEditorIcon = (JKUrlImageView) v.findViewById(R.id.alijk_disease_details_editor_icon);
            mDiseaseDetailsEditorName = (TextView) v.findViewById(R.id.alijk_disease_details_editor_name);
        }
    }
}
