/*
 * Draws an empty-result row from an EmptyDataAdapter bean. It shows the empty message and, when
 * present, a recommendation. The bean's refresh listener is set on the whole row, so tapping it
 * retries. A ViewHolder stored in the view's tag saves the view lookups on reuse.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.business.adapter.EmptyDataAdapter;
import com.taobao.alijk.search.R;

/**
 * 列表中的空结果行：提示语、推荐语，点击重试
 */
public class EmptyViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_empty_view_item, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's data must be an EmptyDataAdapter, not just any IItemBean.
        EmptyDataAdapter emptyData = (EmptyDataAdapter) data;
        holder.mEmptyMsg.setText(emptyData.getEmptyMsg());
        holder.mRecommendMsg.setText(emptyData.getRecommendMsg());
        // A null or empty recommendation is hidden with GONE.
        holder.mRecommendMsg.setVisibility(TextUtils.isEmpty(emptyData.getRecommendMsg()) ? View.GONE : View.VISIBLE);
        // Set on every bind, so a recycled row always uses the current bean's listener.
        convertView.setOnClickListener(emptyData.getRefreshListener());
        return convertView;
    }

    /**
     * Stored as the view's tag when inflated and read back when the view is recycled.
     */
    private static class ViewHolder {
        TextView mEmptyMsg;
        TextView mRecommendMsg;

        ViewHolder(View root) {
            mEmptyMsg = (TextView) root.findViewById(R.id.empty_msg);
            mRecommendMsg = (TextView) root.findViewById(R.id.empty_recommend_msg);
        }
    }
}
