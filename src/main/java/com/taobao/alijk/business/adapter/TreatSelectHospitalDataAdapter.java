/*
 * Drives a hospital-selection row for SelectHospitalProvider from a DistrictData, a search key, a
 * page hash code and a page name. getAddress shows the city name, or the province name when the
 * city name is empty. onMoreClicked builds a hospital-list deep link carrying the keyword, both
 * district ids and the same city-or-province area name, logs a click event and opens the link.
 * onSelectCityClicked opens the city-list activity with the page hash code in a Bundle.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SelectHospitalProvider;
import com.taobao.alijk.business.out.DistrictData;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.mobile.dipei.util.ActivityJumpUtil;

public class TreatSelectHospitalDataAdapter implements IItemBean, SelectHospitalProvider.SelectHospitalInterface {

    private DistrictData  district;
    private String searchKey;
    private int pageHashCode;
    private String pageName;

    public TreatSelectHospitalDataAdapter(DistrictData district, String searchKey, int pageHashCode, String pageName) {
        this.district = district;
        this.searchKey = searchKey;
        this.pageHashCode = pageHashCode;
        this.pageName = pageName;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SelectHospitalProvider.class;
    }

    @Override
    public String getAddress() {

        // Starts empty, so when both names are empty the row gets an empty string rather than
        // null.
        String address = "";
        if (!TextUtils.isEmpty(district.cityName)) {
            address = address + district.cityName;
        } else if (!TextUtils.isEmpty(district.provName)) {
            address = address + district.provName;
        }
        return address;
    }

    @Override
    public void onMoreClicked(Context context) {
        String url = "alijk://page.alijk/searchHospitalList?keyword=" + Uri.encode(searchKey) + "&cityId=" + district.cityId;
        url = url + "&provId=" + district.provId;
        // Repeats getAddress's city-first choice; for example, an empty cityName with provName
        // "Hill Province" gives area name "Hill Province" in both the URL and the event.
        StringBuilder areaNameBuilder = new StringBuilder("");
        if (!TextUtils.isEmpty(district.cityName)) {
            areaNameBuilder.append(district.cityName);
        } else if (!TextUtils.isEmpty(district.provName)) {
            areaNameBuilder.append(district.provName);
        }
        url = url + "&areaName=" + Uri.encode(areaNameBuilder.toString());
        UTHelper.ctrlClicked(pageName, "MoreHospitalClick", "city=" + areaNameBuilder.toString());
        Util.openAlijk(context, url, false);
    }

    @Override
    public void onSelectCityClicked(Context context) {
        Bundle bundle = new Bundle();
        // The hash code is the only value handed to the city list, stored under
        // SearchUtils.PAGE_HASH_CODE.
        bundle.putInt(SearchUtils.PAGE_HASH_CODE, pageHashCode);
        ActivityJumpUtil.getInstance().switchPanel(context, "com.taobao.alijk.activity.DiseaseSelectCityListActivity", bundle);
    }

}
