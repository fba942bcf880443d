/*
 * Supplies the hospital-in-city row drawn by HospitalInCityContainerProvider: a list of hospitals
 * plus the listener that handles a selection. The list is stored as given and capped only when it
 * is read, so the row shows at most HOSPITAL_MAX_COUNT entries.
 */
package com.taobao.alijk.business.adapter;

import com.taobao.alijk.adapter.provider.HospitalInCityContainerProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.fragment.SearchOutBaseFragment;
import com.taobao.alijk.view.HospitalInCityContainerView;

import java.util.List;

public class HospitalInCityContainerDataAdapter implements IItemBean,
                                                        HospitalInCityContainerProvider.HospitalInCityContainerInterface {
    private List<HospitalInfo> hospitalList;
    private HospitalInCityContainerView.HospitalSelectListener listener;

    public HospitalInCityContainerDataAdapter(List<HospitalInfo> hospitalList, HospitalInCityContainerView.HospitalSelectListener listener) {
        this.hospitalList = hospitalList;
        this.listener = listener;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return HospitalInCityContainerProvider.class;
    }

    @Override
    public List<HospitalInfo> getHospitalInfoList() {
        List<HospitalInfo> hospitalInfoList = null;
        // A null list, or one no longer than the cap, is returned as it is. A longer list returns
        // a subList view of its first HOSPITAL_MAX_COUNT items, still backed by the original list.
        // For example, if the cap were 3 and there were 5 hospitals, items 0 to 2 would be
        // returned.
        if (null == hospitalList || hospitalList.size() <= SearchOutBaseFragment.HOSPITAL_MAX_COUNT) {
            hospitalInfoList = hospitalList;
        } else {
            hospitalInfoList = hospitalList.subList(0, SearchOutBaseFragment.HOSPITAL_MAX_COUNT);
        }
        return hospitalInfoList;
    }

    @Override
    public HospitalInCityContainerView.HospitalSelectListener getHospitalSelectListener() {
        return listener;
    }
}
