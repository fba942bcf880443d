/*
 * Reuses the parent's disease summary card by wrapping the word data in an adapter that exposes
 * its outline as the major disease, along with its expert data. After the parent binds, the
 * Chinese name is set to 27dp or 33dp depending on whether it fits one line at 33dp. The whole
 * card then opens the disease wiki page. The link carries the outline id, encoded search keyword,
 * last known location when there is one, and search type, and the click is logged before
 * navigating.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.business.out.AbstractData;
import com.taobao.alijk.business.out.DiseaseEditExpertData;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;

/**
 * 主要疾病的摘要卡片：沿用 SearchDiseaseDetailsSummaryProvider 的卡片，点击打开该疾病的百科
 */
public class SearchDiseaseWordSummaryProvider extends SearchDiseaseDetailsSummaryProvider {

    public interface SearchDiseaseWordSummaryDataInterface {
        DiseaseEditExpertData getExpertData();

        AbstractData getMajorDiseaseOutline();

        String getMajorSearchKey();

        String getMajorSearchType();
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater layoutInflater, Object data, int position) {
        final SearchDiseaseWordSummaryDataInterface wordData = (SearchDiseaseWordSummaryDataInterface) data;
        // The anonymous adapter forwards each call to wordData when the parent asks, so the parent
        // and the code below see the same outline.
        View view = super.getItemView(context, convertView, layoutInflater, new SearchDiseaseMajorDataInterface() {
            @Override
            public AbstractData getMajorDisease() {
                return wordData.getMajorDiseaseOutline();
            }

            @Override
            public DiseaseEditExpertData getExpertData() {
                return wordData.getExpertData();
            }
        }, position);

        final AbstractData outline = wordData.getMajorDiseaseOutline();
        if (outline != null) {
            // This relies on the parent's layout containing the Chinese name view; it is touched
            // only when an outline exists.
            TextView chinese = (TextView) view.findViewById(R.id.alijk_search_disease_details_chinese);
            // Uses 27dp when the name would wrap at 33dp, otherwise 33dp; the measurement is
            // always done at 33dp.
            chinese.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isMultiLineString(context, chinese, outline.name) ? 27 : 33);
        }
        // The listener is set even without an outline; a click then returns at once without
        // logging or navigating.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outline == null) {
                    return;
                }
                // The keyword goes through Uri.encode so spaces and Chinese characters stay inside
                // its query value.
                String url = "alijk://page.alijk/diseaseWiki?disease_id=" + outline.id
                        + "&contentType=" + SearchUtils.DISEASE_ABSTRACT + "&keyword=" + Uri.encode(wordData.getMajorSearchKey());
                // Latitude and longitude are added only when LocationManager holds a location;
                // otherwise the link has neither.
                DdtLocation location = LocationManager.getInstance().getLbsLocation();
                if (location != null) {
                    url += "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
                }
                url += "&searchType=" + wordData.getMajorSearchType();
                // The click is logged before the page is opened.
                UTHelper.ctrlClicked(SearchUtils.PAGE_MAJOR_RESULT_TYPE, "DiseaseOutlineClick");
                Util.openAlijk(context, url, false);
            }
        });
        return view;
    }

    /**
     * 疾病名按大号字(33dp)是否一行放不下（两侧各留15dp）
     */
    public static boolean isMultiLineString(Context context, TextView textView, String text) {
        // Null or empty text counts as fitting on one line, which keeps the 33dp size.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A copy keeps the TextView's typeface but lets the size change without touching the
        // view's own paint.
        Paint paint = new Paint(textView.getPaint());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, metrics));
        // The available width is the screen width minus 30dp. For example, at 1080 px and density
        // 3 that is 1080 - 90 = 990 px, against text measured at 99 px size.
        float width = metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        // The comparison is strict, so text that exactly fills the width still counts as one line.
        return paint.measureText(text) > width;
    }
}
