/*
 * Adapts a HospitalInfo for SearchHospitalItemInfoProvider, passing its id, level, name, type and
 * key-department text straight through. A layout click builds a hospital-detail deep link from the
 * id given by the caller and the search keyword held since construction.
 */
package com.taobao.alijk.business.adapter;

import android.content.Context;
import android.net.Uri;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchHospitalItemInfoProvider;
import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.reslocator.Util;

public class SearchHospitalItemInfoAdapter implements IItemBean, SearchHospitalItemInfoProvider.HospitalItemInfoInterface {

    /**
     * Package-private fields, set only by the constructor.
     */
    HospitalInfo mHospitalInfo;
    String mKeyword;

    public SearchHospitalItemInfoAdapter(HospitalInfo hospitalInfo, String keyword) {
        mHospitalInfo = hospitalInfo;
        mKeyword = keyword;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchHospitalItemInfoProvider.class;
    }

    @Override
    public long getId() {
        return mHospitalInfo.id;
    }

    @Override
    public String getLevel() {
        return mHospitalInfo.level;
    }

    @Override
    public String getName() {
        return mHospitalInfo.name;
    }

    @Override
    public String getType() {
        return mHospitalInfo.type;
    }

    @Override
    public String getKeyDeparts() {
        return mHospitalInfo.displayKeyDeparts;
    }

    @Override
    public void onLayoutClicked(Context context, long id) {
        // The same keyword fills both searchTitle and keyword, percent-encoded each time so spaces
        // and non-ASCII characters stay inside a single query value.
        String url = "alijk://page.alijk/searchHospitalDetail?hospitalId=" + id + "&searchTitle=" + Uri.encode(mKeyword) + "&keyword=" + Uri.encode(mKeyword);
        Util.openAlijk(context, url, false);
    }
}
