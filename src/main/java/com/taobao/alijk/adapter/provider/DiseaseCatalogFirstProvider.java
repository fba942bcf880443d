/*
 * Renders first-level disease catalog rows for a list adapter through the IViewProvider contract.
 * getItemView inflates the row layout once, caches its child views in a ViewHolder kept as the
 * view's tag, and reads that tag back when a row is reused, before bindData fills it.
 * getInterfaceData reaches the row's DiseaseCatalogItem either through a GetTemplateDataInterface
 * wrapper or directly, and the second- and third-level providers inherit it.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.business.out.DiseaseCatalogItem;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.helper.GetTemplateDataInterface;
import com.taobao.alijk.view.widget.JKUrlImageView;

/**
 * 疾病百科一级分类provider
 *
 */
public class DiseaseCatalogFirstProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView,
			LayoutInflater layoutInflater, Object data, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.alijk_disease_catalog_first_item, null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled convertView must have been inflated by this provider, because its tag is
			// cast straight to this ViewHolder type.
			holder = (ViewHolder) convertView.getTag();
		}
		if (data != null && holder != null) {
			bindData(context, holder, data);
		}
		return convertView;
	}
	
	private void bindData(Context context, ViewHolder holder, Object originData){
	    final DiseaseCatalogDataInterface dataInterface = getInterfaceData(originData);
	    DiseaseCatalogItem item = dataInterface.getItemData();
        if (item != null) {
            holder.mFirstCatalogTopTitle.setText(item.catalogName);
            // Selected rows get the green color and all others black, so selection is shown by
            // title color alone.
            holder.mFirstCatalogTopTitle.setTextColor(item.isSelected ? 
                    context.getResources().getColor(R.color.alijk_ui_color_green_00b4a4) : 
                        context.getResources().getColor(R.color.alijk_black));
            // The top divider is hidden only for an item flagged isFirstCatalog and shown
            // otherwise. Both branches are needed because recycled rows keep their previous
            // visibility.
            if (item.isFirstCatalog) {
                holder.mFirstCatalogTopLine.setVisibility(View.GONE);
            } else {
                holder.mFirstCatalogTopLine.setVisibility(View.VISIBLE);
            }
        }
	}
	
	public static interface DiseaseCatalogDataInterface{
	    DiseaseCatalogItem getItemData();
	}
	
	/**
	 * Returns null when originData is neither a template wrapper nor the interface itself. A
	 * wrapper's template data is cast without a check.
	 */
	public DiseaseCatalogDataInterface getInterfaceData(Object originData){
		DiseaseCatalogDataInterface dataInterface = null;
		if (originData instanceof GetTemplateDataInterface) {
		    dataInterface = (DiseaseCatalogDataInterface)((GetTemplateDataInterface)originData).getTemplateData();
		} else if (originData instanceof DiseaseCatalogDataInterface) {
		    dataInterface = (DiseaseCatalogDataInterface)originData;
		}
		return dataInterface;
	}

    private class ViewHolder {
        public View mFirstCatalogTopLine;
        public TextView mFirstCatalogTopTitle;
        public JKUrlImageView mFirstCatalogTopIcon;
        
        public ViewHolder(View root) {
            mFirstCatalogTopLine = root.findViewById(R.id.first_catalog_top_line);
            mFirstCatalogTopTitle = (TextView) root.findViewById(R.id.first_catalog_top_title);
            mFirstCatalogTopIcon = (JKUrlImageView) root.findViewById(R.id.first_catalog_top_icon);
        }
    }
}
