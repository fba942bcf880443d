/*
 * Fills grid cells with one text name per string in a list given through setDataList. The count is
 * 0 until a list is set, and recycled cells reuse a ViewHolder stored in the view's tag.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.alijk.search.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchDrugGridAdapter extends BaseAdapter {

    private WeakReference<Context> mContext;
    private List<String> mDataList;

    public SearchDrugGridAdapter(Context context){
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public String getItem(int i) {
        // A null list or an out-of-range index gives null, which then shows as blank text.
        return mDataList == null || i >= mDataList.size() || i < 0 ? null : mDataList.get(i) ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext.get()).inflate(R.layout.alijk_search_drug_grid_item, viewGroup, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.tv_disease_name);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Bind data
        String data = getItem(i);
        // A null or empty item clears the text so that a recycled cell does not keep the previous
        // name.
        if (!TextUtils.isEmpty(data)){
            holder.name.setText(data);
        } else {
            holder.name.setText("");
        }
        return view;
    }

    public List<String> getDataList() {
        return mDataList;
    }

    public void setDataList(List<String> dataList) {
        // A null list is ignored and the previous list is kept. The list is stored by reference,
        // and no refresh is triggered here.
        if(dataList != null){
            mDataList = dataList;
        }
    }

    public static class ViewHolder {
        TextView name;
    }

}
