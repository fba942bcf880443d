/*
 * Fills grid cells from a list of disease entries, showing each entry's word and an optional badge
 * picked by its tag. Cells are recycled: the child views are looked up once and kept in a
 * ViewHolder stored as the view's tag.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.alijk.business.out.DiseaseGridItemData;
import com.taobao.alijk.search.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchDiseaseGridAdapter extends BaseAdapter {

    /**
     * The context is held weakly so that the adapter does not keep it alive.
     */
    private WeakReference<Context> mContext;
    private List<DiseaseGridItemData> mCommonDiseaseList;

    public SearchDiseaseGridAdapter(Context context , List<DiseaseGridItemData> commonDiseaseList){
        this.mContext = new WeakReference<Context>(context);
        this.mCommonDiseaseList = commonDiseaseList;
    }

    @Override
    public int getCount() {
        return mCommonDiseaseList == null ? 0 : mCommonDiseaseList.size();
    }

    @Override
    public DiseaseGridItemData getItem(int i) {
        // A null list or an out-of-range index gives null, and getView then skips binding.
        return mCommonDiseaseList == null || i >= mCommonDiseaseList.size() || i < 0 ? null : mCommonDiseaseList.get(i) ;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Only a newly inflated cell performs the findViewById lookups; a recycled cell gets
            // its holder back from the tag.
            view = LayoutInflater.from(mContext.get()).inflate(R.layout.alijk_search_disease_common_grid_item, viewGroup, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) view.findViewById(R.id.disease_name_tv);
            holder.imageIv = (ImageView)view.findViewById(R.id.disease_image_iv);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Bind data
        DiseaseGridItemData data = getItem(i);
        if (data != null){
            if(!TextUtils.isEmpty(data.word)){
                holder.nameTv.setText(data.word);
            } else {
                // An empty word clears the text so that a recycled cell does not show a stale
                // name.
                holder.nameTv.setText("");
            }
            // Tag 0 hides the badge, 1 shows the hot icon, 2 shows the new icon, and any other
            // value hides it. Visibility is set on every branch because cells are reused.
            if (data.tag == 0){
                holder.imageIv.setVisibility(View.GONE);
            }else if (data.tag == 1){
                holder.imageIv.setVisibility(View.VISIBLE);
                holder.imageIv.setImageResource(R.drawable.alijk_search_hot_icon);
            }else if (data.tag == 2){
                holder.imageIv.setVisibility(View.VISIBLE);
                holder.imageIv.setImageResource(R.drawable.alijk_search_new_icon);
            }else {
                holder.imageIv.setVisibility(View.GONE);
            }

        }
        return view;
    }

    public static class ViewHolder {
        TextView nameTv;
        ImageView imageIv;
    }

}
