/*
 * Drives a list that mixes row kinds. Each row's IItemBean names the IViewProvider class that
 * draws it. The constructor's class list fixes the view-type numbering: a provider's index in it
 * is its view type. Provider instances are created on first use and cached, and getView hands each
 * bean to its provider along with the recycled view.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多类型列表：每一行由其 IItemBean 声明的 IViewProvider 绘制，每个 provider 类一种 view type
 */
public class ProviderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Order defines view-type ids. Every bean's provider class must appear here, since
     * getItemViewType uses its index.
     */
    private List<Class<? extends IViewProvider>> mProviderClasses;
    /**
     * One instance per provider class is shared by all rows of that type, so providers must keep
     * no per-row state.
     */
    private Map<Class<? extends IViewProvider>, IViewProvider> mProviders = new HashMap<Class<? extends IViewProvider>, IViewProvider>();
    private List<IItemBean> mItemBeanList;

    public ProviderAdapter(Context context, List<Class<? extends IViewProvider>> providerClasses) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mProviderClasses = providerClasses;
    }

    @SuppressWarnings("unchecked")
    public void setItemBeanList(List<? extends IItemBean> itemBeanList) {
        // The cast only widens the element type for reading; nothing is added to the list through
        // it.
        mItemBeanList = (List<IItemBean>) itemBeanList;
    }

    public List<IItemBean> getItemBeanList() {
        return mItemBeanList;
    }

    @Override
    public int getCount() {
        return mItemBeanList == null ? 0 : mItemBeanList.size();
    }

    @Override
    public IItemBean getItem(int position) {
        return mItemBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mProviderClasses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with classes [A, B], a bean whose provider is B gets type 1, so it is only
        // handed convertViews that B built.
        return mProviderClasses.indexOf(getItem(position).getViewProviderClass());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IItemBean bean = getItem(position);
        // Because view types match provider classes, the convertView passed in was created by this
        // same provider.
        return getProvider(bean.getViewProviderClass()).getItemView(mContext, convertView, mInflater, bean, position);
    }

    private IViewProvider getProvider(Class<? extends IViewProvider> providerClass) {
        IViewProvider provider = mProviders.get(providerClass);
        if (provider == null) {
            try {
                // Requires a public no-argument constructor; any failure is rethrown as
                // IllegalStateException with the cause attached.
                provider = providerClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + providerClass.getName(), e);
            }
            mProviders.put(providerClass, provider);
        }
        return provider;
    }
}
