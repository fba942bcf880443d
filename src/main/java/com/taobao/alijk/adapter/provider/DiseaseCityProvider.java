/*
 * Renders one row of a city picker and turns taps on it into a selection result. Each row shows
 * one of three panes, chosen by isRecommend and isTopItem: a location pane with an all-cities
 * button, a province header, or a plain city entry. The click handlers save the choice to
 * SearchDataManager's history, post an AddressSelectEvent on the default EventBus carrying the
 * page hash code, and finish the host. The Context given to getItemView must therefore be an
 * Activity.
 */
package com.taobao.alijk.adapter.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.alijk.business.out.DiseaseCityItem;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.event.RefreshLocateEvent;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.helper.GetTemplateDataInterface;
import com.taobao.alijk.util.SearchDataManager;
import com.taobao.alijk.view.BorderTextView;

import de.greenrobot.event.EventBus;

public class DiseaseCityProvider implements IViewProvider
{

	@Override
	public View getItemView(final Context context, View convertView, LayoutInflater layoutInflater, Object data, int position)
	{
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.alijk_disease_city_item, null, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (data != null && vh != null) {
			bindData(context, vh, data);
		}
		return convertView;
	}

	private void bindData(final Context context, final ViewHolder holder, Object originData)
	{
		final DiseaseCityDataInterface data = getInterfaceData(originData);
		final String cityCode = data.getCityCode();
		final String cityName = data.getCityName();
		final String provinceCode = data.getProvinceCode();
		final String provinceLabel = data.getProvinceName();
		boolean isTopItem = data.isTopItem();
		boolean isRecommend = data.isRecommend();
		int cityCount = data.getCityCount();
		// Both flags select the location pane, isTopItem alone selects the province header, and
		// anything else selects a city row. For example, isRecommend false with isTopItem true
		// shows only mProvinceLayout.
		if (isRecommend && isTopItem) {//热门城市
			holder.mCityLocation.setVisibility(View.VISIBLE);
			holder.mProvinceLayout.setVisibility(View.GONE);
			holder.mCityLayout.setVisibility(View.GONE);
			holder.mLocationCity.setText(cityName);
			// The bottom tip and its line appear only when cityCount is positive. A count of 0
			// hides both, and a count of 3 shows both.
			holder.mLocationBottomLine.setVisibility(cityCount > 0 ? View.VISIBLE:View.GONE);
			holder.mLocationBottom.setVisibility(cityCount > 0 ? View.VISIBLE:View.GONE);
		} else if (isTopItem) {//省份
			holder.mCityLocation.setVisibility(View.GONE);
			holder.mProvinceLayout.setVisibility(View.VISIBLE);
			holder.mCityLayout.setVisibility(View.GONE);
			holder.mProvinceName.setText(provinceLabel);
		} else {//城市
			holder.mCityLocation.setVisibility(View.GONE);
			holder.mProvinceLayout.setVisibility(View.GONE);
			holder.mCityLayout.setVisibility(View.VISIBLE);
			// An empty city name falls back to the province label, so the row still shows text.
			if (TextUtils.isEmpty(cityName)) {
				holder.mCityName.setText(provinceLabel);
			} else {
				holder.mCityName.setText(cityName);
			}
		}
		// All four listeners are set on every bind, even for hidden panes. This lets a reused row
		// replace the handlers and captured data left by its previous item.
		holder.mLocationCity.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// With no city code, a tap asks for a new location by posting a sticky
				// RefreshLocateEvent instead of selecting anything, and the page stays open.
				if (TextUtils.isEmpty(data.getCityCode())) {
					EventBus.getDefault().postSticky(new RefreshLocateEvent());
				} else {
					//保存最近访问
					DiseaseCityItem  cityItem = new DiseaseCityItem();
					// The history entry records province code "0" and an empty province label,
					// matching the codes posted in the event below.
					cityItem.provinceLabel = "";
					cityItem.provinceCode = "0";
					cityItem.value = data.getCityCode();
					cityItem.label = cityName;
					cityItem.value = cityCode;
					cityItem.isRecommend = true;
					SearchDataManager.getInstance().saveHistoryCity(cityItem);
					
					//向上层提交事件
					EventBus.getDefault().postSticky(new AddressSelectEvent(cityCode, "0", cityName, "",data.getPageHashCode()));
					//完成页面
					((Activity)context).finish();
				}
			}
		});
		holder.mAllCity.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//向上层提交事件
				EventBus.getDefault().postSticky(new AddressSelectEvent("0", "0", holder.mAllCity.getText().toString(), "",data.getPageHashCode()));
				//完成页面
				((Activity)context).finish();
			}
		});
		holder.mProvinceName.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//保存最近访问
				DiseaseCityItem  cityItem = new DiseaseCityItem();
				cityItem.label = data.getCityName();
				cityItem.value = data.getCityCode();
				cityItem.provinceCode = data.getProvinceCode();
				cityItem.provinceLabel = data.getProvinceName();
				cityItem.isRecommend = true;
				//向上层提交事件
				EventBus.getDefault().post(new AddressSelectEvent("0", provinceCode, "", provinceLabel,data.getPageHashCode()));
				SearchDataManager.getInstance().saveHistoryCity(cityItem);
				//关闭页面
				((Activity)context).finish();
			}
		});
		holder.mCityLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//保存最近访问
				DiseaseCityItem  cityItem = new DiseaseCityItem();
				cityItem.provinceLabel = data.getProvinceName();
				cityItem.label = data.getCityName();
				cityItem.provinceCode = data.getProvinceCode();
				cityItem.value = data.getCityCode();
				cityItem.isRecommend = true;
				SearchDataManager.getInstance().saveHistoryCity(cityItem);
				
				// The event carries both city and province codes and, like the province handler,
				// is not sticky.
				EventBus.getDefault().post(new AddressSelectEvent(cityCode, provinceCode, cityName, provinceLabel,data.getPageHashCode()));
				//完成页面
				((Activity)context).finish();
			}
		});
	}
	/**
	 * The contract a row object fulfils, directly or through a template wrapper, to feed this
	 * provider. getPageHashCode is passed unchanged into every AddressSelectEvent.
	 */
	public static interface DiseaseCityDataInterface{

		String getCityName();
		
		String getCityCode();
		
		String getProvinceCode();
		
		String getProvinceName();
		
		boolean isTopItem();
		
		boolean isRecommend();
		
		int getCityCount();
		
		int getPageHashCode();
	}
	/**
	 * Returns null when originData matches neither shape. A template wrapper's data is cast
	 * without a check.
	 */
	private DiseaseCityDataInterface getInterfaceData(Object originData){
		DiseaseCityDataInterface dataInterface = null;
		if (originData instanceof GetTemplateDataInterface) {
			dataInterface = (DiseaseCityDataInterface)((GetTemplateDataInterface)originData).getTemplateData();
		} else if (originData instanceof DiseaseCityDataInterface) {
			dataInterface = (DiseaseCityDataInterface)originData;
		}
		return dataInterface;
	}
	/**
	 * Holds the views of all three panes, because one inflated layout contains them and bindData
	 * only switches which pane is visible.
	 */
	private class ViewHolder {
		
		public RelativeLayout mCityItemLayout;
		//定位地址条目
		public RelativeLayout mCityLocation;
		public TextView mLocationTip;
		public BorderTextView mLocationCity;
		public BorderTextView mAllCity;
		public TextView mLocationBottom;
		public View mLocationBottomLine;
		//省份条目
		
		public RelativeLayout mProvinceLayout;
		public TextView mProvinceTip;
		public BorderTextView mProvinceName;
		public TextView mProvinceBottom;
		public View mCityProvinceBottomLine;
		//城市条目
		public RelativeLayout mCityLayout;
		public TextView mCityName;
        public View mCityNameBottom;
		
		public ViewHolder(View root) {
			mCityItemLayout = (RelativeLayout) root.findViewById(R.id.alijk_city_item_layout);
			mCityLocation = (RelativeLayout) root.findViewById(R.id.alijk_city_location);
			mLocationTip = (TextView) root.findViewById(R.id.alijk_location_tip);
			mLocationCity = (BorderTextView) root.findViewById(R.id.alijk_location_city);
			mAllCity = (BorderTextView) root.findViewById(R.id.alijk_all_city);
			mLocationBottom = (TextView) root.findViewById(R.id.alijk_location_bottom);
			mLocationBottomLine = root.findViewById(R.id.alijk_location_bottom_line);
			
			mProvinceLayout = (RelativeLayout) root.findViewById(R.id.alijk_province_layout);
			mProvinceTip = (TextView) root.findViewById(R.id.alijk_province_tip);
			mProvinceName = (BorderTextView) root.findViewById(R.id.alijk_province_name);
			mProvinceBottom = (TextView) root.findViewById(R.id.alijk_province_bottom);
			mCityProvinceBottomLine = root.findViewById(R.id.alijk_city_province_bottom_line);
			
			mCityLayout = (RelativeLayout) root.findViewById(R.id.alijk_city_layout);
			mCityName = (TextView) root.findViewById(R.id.alijk_city_name);
			mCityNameBottom = root.findViewById(R.id.alijk_city_name_bottom);
		}
		
	}

}
