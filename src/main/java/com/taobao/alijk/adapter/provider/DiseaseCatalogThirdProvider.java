/*
 * Renders third-level disease catalog rows in the same way as the second-level provider. It
 * inflates or reuses a tagged row, unwraps the item through the inherited getInterfaceData, and
 * sets the title. Only the layout, the view id and the unselected color differ.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.business.out.DiseaseCatalogItem;
import com.taobao.alijk.search.R;

/**
 * 疾病百科三级分类provider
 *
 */
public class DiseaseCatalogThirdProvider extends DiseaseCatalogFirstProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView,
            LayoutInflater layoutInflater, Object data, int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.alijk_disease_catalog_third_item, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Reused rows carry this class's ViewHolder as their tag, so views from other
            // providers must not be passed in.
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null && holder != null) {
            bindData(context, holder, data);
        }
        return convertView;
    }
    
    private void bindData(Context context, ViewHolder holder, Object originData){
        DiseaseCatalogDataInterface dataInterface = getInterfaceData(originData);
        DiseaseCatalogItem item = dataInterface.getItemData();
        if (item != null) {
            holder.mThirdCatalogTopTitle.setText(item.catalogName);
            // Unselected third-level titles use gray instead of black, which sets them apart from
            // the two upper levels. Selected titles use the shared green.
            holder.mThirdCatalogTopTitle.setTextColor(item.isSelected ? 
                    context.getResources().getColor(R.color.alijk_ui_color_green_00b4a4) : 
                        context.getResources().getColor(R.color.alijk_ui_color_gray_999999));
        }
    }

    private class ViewHolder {
        public TextView mThirdCatalogTopTitle;
        
        public ViewHolder(View root) {
            mThirdCatalogTopTitle = (TextView) root.findViewById(R.id.third_catalog_top_title);
        }
    }
}
