/*
 * Presenter for the all-result search list. It creates SearchAllResultListModel with itself as
 * both listeners and with its own arguments Bundle, so the model reads the keyword and address
 * from what this presenter was given. getProviderArray supplies the view provider classes the list
 * can render.
 */
package com.taobao.alijk.presenter;

import android.os.Bundle;

import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchAnswerProvider;
import com.taobao.alijk.adapter.provider.SearchB2CMedicineProvider;
import com.taobao.alijk.adapter.provider.SearchConsultDoctorProvider;
import com.taobao.alijk.adapter.provider.SearchNoMedicineResultProvider;
import com.taobao.alijk.adapter.provider.SearchO2OShopItemProvider;
import com.taobao.alijk.adapter.provider.SearchTitlePartProvider;
import com.taobao.alijk.adapter.provider.SearchViewMoreProvider;
import com.taobao.alijk.fragment.SearchAllResultListFragment;
import com.taobao.alijk.model.SearchAllResultListModel;
import com.taobao.alijk.mvp.presenter.BaseListPresenter;

import java.util.LinkedList;
import java.util.List;

public class SearchAllResultListPresenter extends BaseListPresenter<SearchAllResultListFragment, SearchAllResultListModel>{
    public SearchAllResultListPresenter(SearchAllResultListFragment view, Bundle args) {
        super(view, args);
    }

    @Override
    protected SearchAllResultListModel produceModel() {
        return new SearchAllResultListModel(this, this, getArguments());
    }

    /**
     * Returns a new LinkedList on each call. The title and view-more providers listed here are the
     * ones SearchTitlePartData and SearchViewMoreItemBean return from getViewProviderClass.
     */
    protected List<Class<? extends IViewProvider>> getProviderArray() {
        List<Class<? extends IViewProvider>> array = new LinkedList<Class<? extends IViewProvider>>();
        array.add(SearchTitlePartProvider.class);
        array.add(SearchNoMedicineResultProvider.class);
        array.add(SearchO2OShopItemProvider.class);
        array.add(SearchB2CMedicineProvider.class);
        array.add(SearchConsultDoctorProvider.class);
        array.add(SearchAnswerProvider.class);
        array.add(SearchViewMoreProvider.class);
        return array;
    }
}
