/*
 * Renders one row of the alphabetical disease list, showing a letter header only where a new
 * initial starts and sending name taps to the picker activity. The hosting context is kept in
 * fields across calls. Rows are filled only once that context has been found to be a
 * SearchDiseasePickerActivity.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.activity.SearchDiseasePickerActivity;
import com.taobao.alijk.business.out.SearchAllDiseaseItemBean;
import com.taobao.alijk.search.R;

public class SearchDiseaseAllProvider implements IViewProvider {

    private Context mContext;
    private SearchDiseasePickerActivity mPickerActivity;

    public SearchDiseaseAllProvider() {

    }

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        mContext = context;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_search_diease_all_item, null);
            viewHolder = new ViewHolder();
            viewHolder.letterTv = (TextView) convertView.findViewById(R.id.tv_item_disease_letter);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_disease_name);
            viewHolder.letterView = convertView.findViewById(R.id.disease_letter_view);
            viewHolder.dividerView = convertView.findViewById(R.id.disease_item_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Once set, mPickerActivity is kept even if a later call passes a different context.
        if (mContext != null && mContext instanceof SearchDiseasePickerActivity) {
            mPickerActivity = (SearchDiseasePickerActivity) mContext;
        }

        // Without a picker activity the row is returned showing whatever the recycled view already
        // held.
        if (mPickerActivity != null) {
            final SearchAllDiseaseItemBean itemBean = (SearchAllDiseaseItemBean) data;
            final String diseaseName = itemBean.getWord();
            viewHolder.nameTv.setText(diseaseName);
            String currentLetter = itemBean.getInitial();
            String previousLetter = itemBean.getPreInitial();

            // TextUtils.equals treats two nulls as equal. Example: Asthma (initial A, previous
            // none) then Anemia (initial A, previous A). The first row shows the A header and
            // hides the divider; the second hides the header and shows the divider.
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                viewHolder.letterView.setVisibility(View.VISIBLE);
                viewHolder.letterTv.setText(currentLetter);
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.letterView.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind so a recycled row forwards the name it now
            // shows.
            viewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPickerActivity != null) {
                        mPickerActivity.onDiseaseClick(diseaseName);
                    }
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        TextView letterTv;
        TextView nameTv;
        View letterView;
        View dividerView;
    }

}
