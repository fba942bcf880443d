/*
 * List row bean made of a title and its disease words; getViewProviderClass always returns
 * TitleHorizontalScrollViewProvider, so every such row maps to that provider.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.TitleHorizontalScrollViewProvider;

import java.io.Serializable;
import java.util.List;

/**
 * 相关疾病：标题和一排可横向滑动的疾病词
 */
public class RelatedDiseaseData implements IItemBean, Serializable {
    public String title;
    public List<String> words;

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return TitleHorizontalScrollViewProvider.class;
    }
}
