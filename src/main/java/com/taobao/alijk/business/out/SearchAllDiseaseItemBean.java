/*
 * List row for one disease word; it inherits initial and word from SearchDiseaseWordsData and adds
 * the initial of the row before it.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchDiseaseAllProvider;

/**
 * 全部疾病中的一个疾病词（首字母、词），按首字母分组显示
 */
public class SearchAllDiseaseItemBean extends SearchDiseaseWordsData implements IItemBean {
    //上一项的首字母，不同时显示字母头
    private String preInitial;

    public String getInitial() {
        return initial;
    }

    public String getWord() {
        return word;
    }

    public String getPreInitial() {
        return preInitial;
    }

    /**
     * Nothing here computes this value; whoever builds the list sets it from the previous row, and
     * it stays null otherwise.
     */
    public void setPreInitial(String preInitial) {
        this.preInitial = preInitial;
    }

    /**
     * Every row of this type maps to SearchDiseaseAllProvider.
     */
    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchDiseaseAllProvider.class;
    }
}
