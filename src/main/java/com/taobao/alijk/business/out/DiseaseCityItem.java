/*
 * City row bean that serves as both an IItemBean and DiseaseCityProvider's data interface by
 * exposing its public fields through getters. label is the city name, value the city code, and
 * provinceLabel and provinceCode are the province fields.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.DiseaseCityProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;

/**
 * 一个城市；isTop的项是省份（或推荐组里的定位城市）
 */
public class DiseaseCityItem implements IItemBean, DiseaseCityProvider.DiseaseCityDataInterface {
    public String value;
    public String label;
    public String provinceCode;
    public String provinceLabel;
    public boolean isTop;
    public boolean isRecommend;
    public int cityCount;
    public int requestPageHashCode;

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return DiseaseCityProvider.class;
    }

    @Override
    public String getCityName() {
        // The interface's city name maps to label, not to value, which holds the city code.
        return label;
    }

    @Override
    public String getCityCode() {
        return value;
    }

    @Override
    public String getProvinceCode() {
        return provinceCode;
    }

    @Override
    public String getProvinceName() {
        return provinceLabel;
    }

    @Override
    public boolean isTopItem() {
        return isTop;
    }

    @Override
    public boolean isRecommend() {
        return isRecommend;
    }

    @Override
    public int getCityCount() {
        return cityCount;
    }

    @Override
    public int getPageHashCode() {
        return requestPageHashCode;
    }
}
