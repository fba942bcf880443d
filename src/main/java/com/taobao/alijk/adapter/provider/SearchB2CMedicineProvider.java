/*
 * Renders a row for a B2C medicine search result and opens the item's detail page when the row is
 * tapped. getItemView looks up the child views once into a DrugViewHolder kept in the tag.
 * initViewData then fills the image, prescription icon, name, function text, price, sales count
 * and shop name. On a tap, the handler logs a UT control click and, if the item has an id, formats
 * a detail URL from the template configured under TMALL_DETAIL_ITEM_URL and opens it.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.alijk.business.out.SearchMedicineB2cItem;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.utils.AlijkConstant;
import com.taobao.alijk.utils.JKOrangeUrlUtil;
import com.taobao.alijk.view.widget.JKUrlImageView;

import java.util.Arrays;
import java.util.List;

public class SearchB2CMedicineProvider implements IViewProvider{

	/**
	 * Key looked up through JKOrangeUrlUtil. The returned template's format specifier receives the
	 * item id.
	 */
	private static final String TMALL_DETAIL_ITEM_URL = "tmall_detail_item_url";


	@Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, final Object data, int position) {
	    
	    final DrugViewHolder drugViewHolder;
		if (convertView == null) {
    		convertView = inflater.inflate(R.layout.alijk_search_b2c_medicine_list_item, null);
    		drugViewHolder = new DrugViewHolder();
    		drugViewHolder.rxIcon = (ImageView)convertView.findViewById(R.id.rx_icon);
    		drugViewHolder.drugImg = (JKUrlImageView)convertView.findViewById(R.id.drug_img);
    		drugViewHolder.drugName = (TextView)convertView.findViewById(R.id.drug_name);
    		drugViewHolder.symptoms = (TextView)convertView.findViewById(R.id.symptoms);
    		drugViewHolder.price = (TextView)convertView.findViewById(R.id.price);
    		drugViewHolder.sales = (TextView)convertView.findViewById(R.id.sales);
    		drugViewHolder.shopName = (TextView)convertView.findViewById(R.id.shop_name);

            convertView.setTag(drugViewHolder);
        } else {
        	drugViewHolder = (DrugViewHolder) convertView.getTag();
        }

		// data is cast to SearchMedicineB2cItem without a check, so this provider accepts only
		// rows of that type.
		initViewData(context, drugViewHolder, (SearchMedicineB2cItem)data);

		// A new listener is set on every call, so the captured data always matches the item now
		// bound to the recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logged control name is the item's btnName when present and a fixed default
				// otherwise. The item id is the only argument.
				UTHelper.ctrlClicked(null,
						!TextUtils.isEmpty(((SearchMedicineB2cItem) data).btnName) ? ((SearchMedicineB2cItem) data).btnName : "HomeSearch_All_B2CItem_Button",
				new String[] {"itemId=" + ((SearchMedicineB2cItem) data).itemId});


				String itemId = ((SearchMedicineB2cItem)data).itemId;
				if (!TextUtils.isEmpty(itemId)) {
					String url = String.format(JKOrangeUrlUtil.getInstance().getUrl(TMALL_DETAIL_ITEM_URL), itemId);
					Util.openAlijk(context, url, false);
				}
			}
		});

		return convertView;
    }

	private void initViewData(Context context, DrugViewHolder drugViewHolder, SearchMedicineB2cItem drugOutData){

		drugViewHolder.drugImg.setImageUrl(drugOutData.pic);
		// Both the loading image and the failed-load image use the same default brand drawable.
		drugViewHolder.drugImg.setPlaceHoldImageResId(R.drawable.ddt_place_holder_brand_default);
		drugViewHolder.drugImg.setErrorImageResId(R.drawable.ddt_place_holder_brand_default);

		if (drugOutData.type == 1) {//处方药
			drugViewHolder.rxIcon.setVisibility(View.VISIBLE);
		} else {
			drugViewHolder.rxIcon.setVisibility(View.GONE);
		}

		drugViewHolder.drugName.setText(drugOutData.title);

		// Empty function text hides the line instead of leaving a blank gap. Each branch sets
		// visibility explicitly because rows are recycled.
		if (TextUtils.isEmpty(drugOutData.function)) {
			drugViewHolder.symptoms.setVisibility(View.GONE);
		} else {
			drugViewHolder.symptoms.setVisibility(View.VISIBLE);
			drugViewHolder.symptoms.setText(drugOutData.function);
		}


		AlijkConstant.setDetailPrice(context, drugViewHolder.price, drugOutData.price, null, 14);
		// A payType of 0 hides the sales line. Any other value shows it as 已售 followed by saled,
		// so saled 12 gives 已售12.
		if (drugOutData.payType == 0) {
			drugViewHolder.sales.setVisibility(View.GONE);
		} else {
			drugViewHolder.sales.setVisibility(View.VISIBLE);
			drugViewHolder.sales.setText("已售" + drugOutData.saled);
		}

		drugViewHolder.shopName.setText(drugOutData.shopTitle);
	}

    static class DrugViewHolder {

        public ImageView rxIcon;

        public JKUrlImageView drugImg;

        public TextView drugName;

		public TextView symptoms;

		public TextView price;

        public TextView sales;

        public TextView shopName;
    }

	/**
	 * 高亮关键词
	 */
	private SpannableString matchSymptoms(Context context, String keyWord, String symptom) {

		// An empty or null symptom yields an empty span string before keyWord is split.
		if (TextUtils.isEmpty(symptom)) {
			return new SpannableString("");
		}

		SpannableString spannable = new SpannableString(symptom);
		String[] key = keyWord.split(" ");
		String[] symptoms = symptom.split(" ");
		List<String> list = Arrays.asList(symptoms);
		// Each space-separated keyword is looked up as a whole word among the symptom's words.
		// Only its first exact match is colored, and keywords that are not whole words are
		// skipped.
		for (int i=0; i<key.length ; i++) {
            int index = list.indexOf(key[i]);
			if (index != -1) {
				int start = 0;
				for (int j=0; j < index; j++) {
					// The start offset is the sum of the lengths of the preceding words plus one
					// for each separating space. For symptom "a bb ccc" and keyword "ccc", index
					// is 2 and start is (1+1)+(2+1)=5.
					start += list.get(j).length()+1;
				}
			    spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.jk_persion_nodata)), start, start+key[i].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
		return spannable;
	}
}
