/*
 * Builds the summary card for a single disease search result: names, the editing doctor, an HTML
 * abstract, an optional in-depth block, and a row of five content tabs with the selected one
 * highlighted. getItemView inflates or recycles the row and calls bindData, which unwraps the item
 * through getInterfaceData, fills the views, and stores the disease id, search type, name and
 * details link in fields. The same provider is the click listener for the tabs and the details
 * button, so onClick reads those fields as the latest bindData left them and builds the page link
 * it opens. The context is likewise the one from the latest getItemView call.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.helper.GetTemplateDataInterface;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.view.BorderTextView;
import com.taobao.alijk.view.iconfont.IconFont;
import com.taobao.alijk.view.widget.JKUrlImageView;

/**
 * 疾病搜索单tab summary
 */
public class SearchDiseaseSingleSummaryProvider implements IViewProvider, View.OnClickListener {
    /**
     * Saved on every getItemView call so bindData can read resources and onClick can open pages.
     */
    private Context mContext;
    /**
     * diseaseId, mSearchType and keyWord are copied from the data in bindData and read back when a
     * tab is clicked, to build the wiki link.
     */
    private long diseaseId;
    private String mSearchType;
    private String keyWord;
    /**
     * The link opened by the details button. When it is empty or null, that click does nothing.
     */
    private String mDetailsJump;

    public SearchDiseaseSingleSummaryProvider() {

    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater layoutInflater, Object data, int position) {
        mContext = context;
        ViewHolder viewHolder;
        // Without a row to recycle, the layout is inflated and the holder built once. Recycled
        // rows read their holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.alijk_search_disease_single_summary, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item skips binding entirely, so a recycled row keeps its previous content and the
        // stored fields keep their previous values.
        if (data != null && viewHolder != null) {
            bindData(context, viewHolder, data);
        }
        return convertView;
    }

    private void bindData(Context context, ViewHolder viewHolder, Object originData) {
        SearchDiseaseSingleSummaryDataInterface data = getInterfaceData(originData);
        String detailsTitle = data.getDescDetailsTitle();
        String detailsContent = data.getDetailsContent();
        String imgUrl = data.getDetailsImgUrl();
        mDetailsJump = data.getDetailsJumpInfo();
        boolean isShowDeep = data.isShowDeepInfo();
        // When the deep block is hidden, only visibility changes, so its inner views keep whatever
        // an earlier bind set.
        if (isShowDeep) {
            // Without a URL, the bundled disease icon is shown. With a URL, the same icon serves
            // as placeholder and for both failure cases, so the slot always ends up with an image.
            if (TextUtils.isEmpty(imgUrl)) {
                viewHolder.mSearchDiseaseDescIcon.setImageResource(R.drawable.alijk_disease_icon);
            } else {
                viewHolder.mSearchDiseaseDescIcon.setImageUrl(imgUrl);
                viewHolder.mSearchDiseaseDescIcon.setPlaceHoldImageResId(R.drawable.alijk_disease_icon);
                viewHolder.mSearchDiseaseDescIcon.setErrorImageResId(R.drawable.alijk_disease_icon);
                viewHolder.mSearchDiseaseDescIcon.setLoadFailImageResource(R.drawable.alijk_disease_icon);
            }
            viewHolder.mDiseaseDescDetailsTitle.setText(detailsTitle);
            viewHolder.mDiseaseDescDetailsContent.setText(detailsContent);
            // The details button shares this provider's onClick, which tells it apart from the
            // tabs by view id.
            viewHolder.mDiseaseDescDetailsJump.setOnClickListener(this);
            // The deep summary block and the fast flag are shown or hidden together.
            viewHolder.mSearchDiseaseDeepSummaryLayout.setVisibility(View.VISIBLE);
            viewHolder.mDiseaseFastFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSearchDiseaseDeepSummaryLayout.setVisibility(View.GONE);
            viewHolder.mDiseaseFastFlag.setVisibility(View.GONE);
        }
        viewHolder.mSearchDiseaseWordEnglish.setText(data.getEnglishDiseaseName());
        // Names that the helper judges to need more than one line are drawn at 27dp instead of
        // 33dp. The size is chosen before setText, from the name passed in directly.
        if (SearchDiseaseWordSummaryProvider.isMultiLineString(mContext, viewHolder.mSearchDiseaseWordChinese, data.getDiseaseName())) {
            viewHolder.mSearchDiseaseWordChinese.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
        } else {
            viewHolder.mSearchDiseaseWordChinese.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
        }
        viewHolder.mSearchDiseaseWordChinese.setText(data.getDiseaseName());
        // With no head URL, a bundled default doctor image is used instead.
        if (!TextUtils.isEmpty(data.getEditDoctorHeadUrl())) {
            viewHolder.mSearchDiseaseAuthorIcon.setImageUrl(data.getEditDoctorHeadUrl());
        } else {
            viewHolder.mSearchDiseaseAuthorIcon.setImageResource(R.drawable.alijk_edit_doctor_default_img);
        }
        viewHolder.mSearchDiseaseAuthorName.setText(data.getEditDoctorName() + " " + data.getEditDoctorTitle() + "编审");
        // The abstract is parsed as HTML, so its markup shows as styled text. The view is written
        // only when the abstract is non-null.
        if (data.getDiseaseAbstract() != null) {
            viewHolder.mSearchDiseaseDesc.setText(Html.fromHtml(data.getDiseaseAbstract()));
        }
        viewHolder.mSearchDiseaseAuthorHospital.setText(data.getEditDoctorHospital());

        int contentType = data.getDiseaseContentType();

        // 先清掉上次绑定时选中的 tab
        viewHolder.mDiseaseSummaryIcon.setImageDrawable(null);
        viewHolder.mDiseaseSummaryName.setTextColor(0xff666666);
        viewHolder.mDiseaseDiagnoseIcon.setImageDrawable(null);
        viewHolder.mDiseaseDiagnoseName.setTextColor(0xff666666);
        viewHolder.mDiseaseCureIcon.setImageDrawable(null);
        viewHolder.mDiseaseCureName.setTextColor(0xff666666);
        viewHolder.mDiseaseVisitIcon.setImageDrawable(null);
        viewHolder.mDiseaseVisitName.setTextColor(0xff666666);
        viewHolder.mDiseaseNurseIcon.setImageDrawable(null);
        viewHolder.mDiseaseNurseName.setTextColor(0xff666666);
        // At most one tab gets its select drawable and the accent color, whichever SearchUtils
        // constant contentType equals. Any other value leaves all five in the cleared state set
        // just above.
        if (contentType == SearchUtils.DISEASE_ABSTRACT) {
            viewHolder.mDiseaseSummaryIcon.setImageResource(R.drawable.alijk_disease_summary_select);
            viewHolder.mDiseaseSummaryName.setTextColor(0xff00b4a4);
        } else if (contentType == SearchUtils.DISEASE_DIAGNOSE) {
            viewHolder.mDiseaseDiagnoseIcon.setImageResource(R.drawable.alijk_disease_diagnose_select);
            viewHolder.mDiseaseDiagnoseName.setTextColor(0xff00b4a4);
        } else if (contentType == SearchUtils.DISEASE_CURE) {
            viewHolder.mDiseaseCureIcon.setImageResource(R.drawable.alijk_disease_cure_select);
            viewHolder.mDiseaseCureName.setTextColor(0xff00b4a4);
        } else if (contentType == SearchUtils.DISEASE_TREATMENT) {
            viewHolder.mDiseaseVisitIcon.setImageResource(R.drawable.alijk_disease_visit_select);
            viewHolder.mDiseaseVisitName.setTextColor(0xff00b4a4);
        } else if (contentType == SearchUtils.DISEASE_NURSING) {
            viewHolder.mDiseaseNurseIcon.setImageResource(R.drawable.alijk_disease_nurse_select);
            viewHolder.mDiseaseNurseName.setTextColor(0xff00b4a4);
        }

        // These values outlive this bind because onClick reads them later. A click therefore uses
        // whatever item was bound most recently through this provider.
        diseaseId = data.getDiseaseId();
        mSearchType = data.getSearchType();
        keyWord = data.getDiseaseName();
        // Top padding comes from one of two dimension resources, chosen by the item's align-top
        // flag.
        if (data.isAlignTop()) {
            viewHolder.mContentLayout.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.alijk_disease_wod_padding_top), 0, 0);
        } else {
            viewHolder.mContentLayout.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.alijk_dimen_9dp), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The details button logs a click and opens the stored link only when that link is
        // non-empty.
        if (v.getId() == R.id.alijk_disease_desc_details_jump) {
            if (!TextUtils.isEmpty(mDetailsJump)) {
                UTHelper.ctrlClicked("DiseaseWordsPage", "DiseaseOutlineClick");
                Util.openAlijk(mContext, mDetailsJump, false);
            }
        } else {
            // Stays 0 if the id matches none of the five tabs. The wiki link is still opened in
            // that case, with contentType=0.
            int contentType = 0;
            if (v.getId() == R.id.alijk_disease_summary) {
                contentType = SearchUtils.DISEASE_ABSTRACT;
                UTHelper.ctrlClicked("DiseaseWordsPage", "OutlineTabClick");
            } else if (v.getId() == R.id.alijk_disease_diagnose) {
                contentType = SearchUtils.DISEASE_DIAGNOSE;
                UTHelper.ctrlClicked("DiseaseWordsPage", "DiagnoseTabClick");
            } else if (v.getId() == R.id.alijk_disease_cure) {
                contentType = SearchUtils.DISEASE_CURE;
                UTHelper.ctrlClicked("DiseaseWordsPage", "TreatmentTabClick");
            } else if (v.getId() == R.id.alijk_disease_visit) {
                contentType = SearchUtils.DISEASE_TREATMENT;
                UTHelper.ctrlClicked("DiseaseWordsPage", "VisitTabClick");
            } else if (v.getId() == R.id.alijk_disease_nurse) {
                contentType = SearchUtils.DISEASE_NURSING;
                UTHelper.ctrlClicked("DiseaseWordsPage", "NursingTabClick");
            }
            // Latitude and longitude are appended only when the location manager returns a
            // location.
            DdtLocation location = LocationManager.getInstance().getLbsLocation();
            // Only the keyword is URL-encoded. For example, diseaseId 12 and a click on the cure
            // tab give a link starting disease_id=12&contentType= followed by the value of
            // SearchUtils.DISEASE_CURE, then &keyword= and the encoded name.
            String url = "alijk://page.alijk/diseaseWiki?disease_id=" + diseaseId + "&contentType=" + contentType + "&keyword=" + Uri.encode(keyWord);
            if (location != null) {
                url += "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
            }

            // searchType always comes last, after the optional coordinates, and is appended as
            // stored without encoding.
            url += "&searchType=" + mSearchType;
            Util.openAlijk(mContext, url, false);
        }
    }

    /**
     * Template wrappers are checked first and their payload is cast to the data interface. Any
     * other object yields null.
     */
    private SearchDiseaseSingleSummaryDataInterface getInterfaceData(Object originData) {
        SearchDiseaseSingleSummaryDataInterface data = null;
        if (originData instanceof GetTemplateDataInterface) {
            data = (SearchDiseaseSingleSummaryDataInterface) ((GetTemplateDataInterface) originData).getTemplateData();
        } else if (originData instanceof SearchDiseaseSingleSummaryDataInterface) {
            data = (SearchDiseaseSingleSummaryDataInterface) originData;
        }
        return data;
    }

    /**
     * Looks up every child view once per inflated row. The constructor also makes the author icon
     * circular and registers the provider as click listener on the five tab containers.
     */
    private class ViewHolder {
        public RelativeLayout mContentLayout;
        // 疾病科普
        public RelativeLayout mSearchDiseaseDeepSummary;
        public RelativeLayout mSearchDiseaseDeepSummaryLayout;
        public JKUrlImageView mSearchDiseaseDescIcon;
        public TextView mDiseaseDescDetailsTitle;    // 标题
        public TextView mDiseaseDescDetailsContent;  // 详细内容
        public BorderTextView mDiseaseDescDetailsJump;    // more
        public ImageView mDiseaseDeepTop;
        public ImageView mDiseaseDeepFlag;        // 深读
        public ImageView mDiseaseFastFlag;

        //疾病summary
        public TextView mSearchDiseaseWordEnglish;
        public TextView mSearchDiseaseWordChinese;
        public JKUrlImageView mSearchDiseaseAuthorIcon;
        public TextView mSearchDiseaseAuthorName;
        public TextView mSearchDiseaseAuthorHospital;
        public TextView mSearchDiseaseDesc;
        public IconFont mSearchDiseaseDescFlag;
        public ImageView mDiseaseWordBottom;

        //疾病tab
        public ImageView mDiseaseSummaryIcon;
        public IconFont mDiseaseSummaryName;
        public ImageView mDiseaseDiagnoseIcon;
        public IconFont mDiseaseDiagnoseName;
        public ImageView mDiseaseCureIcon;
        public IconFont mDiseaseCureName;
        public ImageView mDiseaseVisitIcon;
        public IconFont mDiseaseVisitName;
        public ImageView mDiseaseNurseIcon;
        public IconFont mDiseaseNurseName;
        public ImageView mDiseaseWordTop;

        public ViewHolder(View rootView) {

            mSearchDiseaseDeepSummaryLayout = (RelativeLayout) rootView.findViewById(R.id.alijk_search_disease_deep_summary_layout);
            mSearchDiseaseDeepSummary = (RelativeLayout) rootView.findViewById(R.id.alijk_search_disease_deep_summary);
            mSearchDiseaseDescIcon = (JKUrlImageView) rootView.findViewById(R.id.alijk_search_disease_desc_icon);
            mDiseaseDescDetailsTitle = (TextView) rootView.findViewById(R.id.alijk_disease_desc_details_title);
            mDiseaseDescDetailsContent = (TextView) rootView.findViewById(R.id.alijk_disease_desc_details_content);
            mDiseaseDescDetailsJump = (BorderTextView) rootView.findViewById(R.id.alijk_disease_desc_details_jump);
            mDiseaseDeepTop = (ImageView) rootView.findViewById(R.id.alijk_disease_deep_top);
            mDiseaseDeepFlag = (ImageView) rootView.findViewById(R.id.alijk_disease_deep_flag);
            mDiseaseFastFlag = (ImageView) rootView.findViewById(R.id.alijk_disease_fast_flag);

            mSearchDiseaseWordEnglish = (TextView) rootView.findViewById(R.id.alijk_search_disease_word_english);
            mSearchDiseaseWordChinese = (TextView) rootView.findViewById(R.id.alijk_search_disease_word_chinese);
            mSearchDiseaseAuthorIcon = (JKUrlImageView) rootView.findViewById(R.id.alijk_search_disease_author_icon);
            // Circular display is configured once per inflated row and carries over to every later
            // bind of that row.
            mSearchDiseaseAuthorIcon.setFastCircleViewFeature();
            mSearchDiseaseAuthorName = (TextView) rootView.findViewById(R.id.alijk_search_disease_author_name);
            mSearchDiseaseAuthorHospital = (TextView) rootView.findViewById(R.id.alijk_search_disease_author_hospital);
            mSearchDiseaseDesc = (TextView) rootView.findViewById(R.id.alijk_search_disease_desc);
            mSearchDiseaseDescFlag = (IconFont) rootView.findViewById(R.id.alijk_search_disease_desc_flag);
            mDiseaseWordBottom = (ImageView) rootView.findViewById(R.id.alijk_disease_word_bottom);

            mDiseaseSummaryIcon = (ImageView) rootView.findViewById(R.id.alijk_disease_summary_icon);
            mDiseaseSummaryName = (IconFont) rootView.findViewById(R.id.alijk_disease_summary_name);
            mDiseaseDiagnoseIcon = (ImageView) rootView.findViewById(R.id.alijk_disease_diagnose_icon);
            mDiseaseDiagnoseName = (IconFont) rootView.findViewById(R.id.alijk_disease_diagnose_name);
            mDiseaseCureIcon = (ImageView) rootView.findViewById(R.id.alijk_disease_cure_icon);
            mDiseaseCureName = (IconFont) rootView.findViewById(R.id.alijk_disease_cure_name);
            mDiseaseVisitIcon = (ImageView) rootView.findViewById(R.id.alijk_disease_visit_icon);
            mDiseaseVisitName = (IconFont) rootView.findViewById(R.id.alijk_disease_visit_name);
            mDiseaseNurseIcon = (ImageView) rootView.findViewById(R.id.alijk_disease_nurse_icon);
            mDiseaseNurseName = (IconFont) rootView.findViewById(R.id.alijk_disease_nurse_name);
            mDiseaseWordTop = (ImageView) rootView.findViewById(R.id.alijk_disease_word_top);
            mContentLayout = (RelativeLayout) rootView.findViewById(R.id.alijk_real_content_layout);
            // The tabs are wired once here, while the details button is wired in bindData only
            // when the deep block is shown.
            rootView.findViewById(R.id.alijk_disease_summary).setOnClickListener(SearchDiseaseSingleSummaryProvider.this);
            rootView.findViewById(R.id.alijk_disease_diagnose).setOnClickListener(SearchDiseaseSingleSummaryProvider.this);
            rootView.findViewById(R.id.alijk_disease_cure).setOnClickListener(SearchDiseaseSingleSummaryProvider.this);
            rootView.findViewById(R.id.alijk_disease_visit).setOnClickListener(SearchDiseaseSingleSummaryProvider.this);
            rootView.findViewById(R.id.alijk_disease_nurse).setOnClickListener(SearchDiseaseSingleSummaryProvider.this);
        }
    }

    /**
     * Accessors bindData reads. getDiseaseContentType is compared against the five SearchUtils tab
     * constants, and getDiseaseAbstract is rendered as HTML.
     */
    public interface SearchDiseaseSingleSummaryDataInterface {
        String getDescDetailsTitle(); // 科普标题

        String getDetailsContent(); // 详细信息内容

        String getDetailsImgUrl(); // 图片url

        String getDetailsJumpInfo(); // jump info

        boolean isShowDeepInfo(); // 是否显示科普

        String getEnglishDiseaseName(); // 英文名称

        String getDiseaseName(); // 疾病名称

        String getEditDoctorHeadUrl(); // 编辑医生url

        String getEditDoctorName(); // 编辑医生名称

        String getEditDoctorTitle(); // 编辑医生title

        String getEditDoctorHospital(); // 编辑医生hospital

        String getDiseaseAbstract();

        int getDiseaseContentType();

        boolean isAlignTop();

        long getDiseaseId();

        String getSearchType();
    }
}
