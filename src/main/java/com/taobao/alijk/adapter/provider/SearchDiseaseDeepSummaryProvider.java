/*
 * Renders the disease overview card: an icon, a title, body text and a button that opens a detail
 * page. getItemView recycles rows through the ViewHolder in the tag and calls bindData for any
 * non-null item. bindData reads its four values through getInterfaceData. That method accepts
 * either an object implementing SearchDiseaseDeepSummaryDataInterface or a template wrapper whose
 * template data implements it.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.helper.GetTemplateDataInterface;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.view.BorderTextView;
import com.taobao.alijk.view.widget.JKUrlImageView;

public class SearchDiseaseDeepSummaryProvider implements IViewProvider {

    /**
     * Read-only source of what the card shows: title, body text, icon address and the jump target
     * handed to Util.openAlijk.
     */
    public interface SearchDiseaseDeepSummaryDataInterface {
        String getDescDetailsTitle();
        String getDetailsContent();
        String getDetailsImgUrl();
        String getDetailsJumpInfo();
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater layoutInflater, Object data, int position) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.alijk_search_disease_deep_summary, null, false);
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
     * Expects originData to resolve to the data interface; getInterfaceData returns null for any
     * other type.
     */
    private void bindData(final Context context, ViewHolder holder, Object originData) {
        SearchDiseaseDeepSummaryDataInterface data = getInterfaceData(originData);
        String detailsTitle = data.getDescDetailsTitle();
        String detailsContent = data.getDetailsContent();
        String imgUrl = data.getDetailsImgUrl();
        final String detailsJump = data.getDetailsJumpInfo();

        // 设置详情图片
        if (TextUtils.isEmpty(imgUrl)) {
            // With no icon address, the bundled disease icon is set directly.
            holder.mSearchDiseaseDescIcon.setImageResource(R.drawable.alijk_disease_icon);
        } else {
            // With an address, the same bundled icon is also registered as the placeholder, error
            // and load-failure image.
            holder.mSearchDiseaseDescIcon.setImageUrl(imgUrl);
            holder.mSearchDiseaseDescIcon.setPlaceHoldImageResId(R.drawable.alijk_disease_icon);
            holder.mSearchDiseaseDescIcon.setErrorImageResId(R.drawable.alijk_disease_icon);
            holder.mSearchDiseaseDescIcon.setLoadFailImageResource(R.drawable.alijk_disease_icon);
        }

        // 设置详情标题
        holder.mDiseaseDescDetailsTitle.setText(detailsTitle);
        // 设置详情内容
        holder.mDiseaseDescDetailsContent.setText(detailsContent);
        // 设置详情跳转
        holder.mDiseaseDescDetailsJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked and routed only when a jump target exists, so an empty
                // target makes the button inert. The target is captured per bind, so a recycled
                // row opens its current item's page.
                if (!TextUtils.isEmpty(detailsJump)) {
                    UTHelper.ctrlClicked("DiseaseWordsPage", "DiseaseOutlineClick");
                    Util.openAlijk(context, detailsJump, false);
                }
            }
        });

        // The layout is made visible on every bind, after its contents are set.
        holder.mSearchDiseaseDeepSummaryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Template wrappers are checked first, and their template data is cast without a check, so it
     * must implement the interface. Any other input, null included, gives null.
     */
    private SearchDiseaseDeepSummaryDataInterface getInterfaceData(Object originData) {
        SearchDiseaseDeepSummaryDataInterface data = null;
        if (originData instanceof GetTemplateDataInterface) {
            data = (SearchDiseaseDeepSummaryDataInterface) ((GetTemplateDataInterface) originData).getTemplateData();
        } else if (originData instanceof SearchDiseaseDeepSummaryDataInterface) {
            data = (SearchDiseaseDeepSummaryDataInterface) originData;
        }
        return data;
    }

    /**
     * Looks up the card's views once per inflated row; the holder then lives in the row's tag.
     */
    private class ViewHolder {

        /*详情预览*/
        public RelativeLayout mSearchDiseaseDeepSummaryLayout;
        public JKUrlImageView mSearchDiseaseDescIcon;
        public TextView mDiseaseDescDetailsTitle;
        public TextView mDiseaseDescDetailsContent;
        public BorderTextView mDiseaseDescDetailsJump;
        public ImageView mDiseaseDeepTop;
        public ImageView mDiseaseDeepFlag;

        public ViewHolder(View v) {
            mSearchDiseaseDeepSummaryLayout = (RelativeLayout) v.findViewById(R.id.alijk_search_disease_deep_summary_layout);
            mSearchDiseaseDescIcon = (JKUrlImageView) v.findViewById(R.id.alijk_search_disease_desc_icon);
            mDiseaseDescDetailsTitle = (TextView) v.findViewById(R.id.alijk_disease_desc_details_title);
            mDiseaseDescDetailsContent = (TextView) v.findViewById(R.id.alijk_disease_desc_details_content);
            mDiseaseDescDetailsJump = (BorderTextView) v.findViewById(R.id.alijk_disease_desc_details_jump);
            mDiseaseDeepTop = (ImageView) v.findViewById(R.id.alijk_disease_deep_top);
            mDiseaseDeepFlag = (ImageView) v.findViewById(R.id.alijk_disease_deep_flag);
        }
    }
}
