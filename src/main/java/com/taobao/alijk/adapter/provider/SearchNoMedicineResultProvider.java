/*
 * Shows a fixed no-medicine result row. Clicking it opens a drug-finding web page for the searched
 * keyword and logs the click.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.alijk.business.out.SearchNoMedicineData;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;

public class SearchNoMedicineResultProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        // Recycled rows skip inflation but still get a new click listener, so each click uses the
        // keyword of the item last bound to that row.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.alijk_search_no_medicine_result_view, null);
        }
        // The item is cast without a type check, so it must be a SearchNoMedicineData.
        final SearchNoMedicineData searchNoMedicineData = (SearchNoMedicineData) data;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyword is URL-encoded before it is appended as the query parameter.
                String url = "https://find.alihealth.cn/drugs?keyword=" + Uri.encode(searchNoMedicineData.keyword);
                Util.openAlijk(context, url, false);
                UTHelper.ctrlClicked("HomeSearch_All_FindMed_Button");
            }});

        return convertView;
    }
}
