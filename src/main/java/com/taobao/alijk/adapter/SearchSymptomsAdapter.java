/*
 * Backs the find-medicine-by-symptom list. Each first-level symptom is a group, and an expanded
 * group holds exactly one child, a grid of its second-level symptoms. Tapping a grid cell calls
 * the listener with the group name and the tapped cell's value. The adapter keeps the list it is
 * given, and setData swaps it and refreshes.
 */
package com.taobao.alijk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.taobao.alijk.business.out.SearchSymptomsOutData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.JKGridView;

import java.util.List;

/**
 * 按症寻药：一级症状为组，展开后是二级症状的网格；点击二级症状回调 onChanged(一级, 二级)
 */
public class SearchSymptomsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<SearchSymptomsOutData> mData;
    private OnDataChangedListener mListener;

    public interface OnDataChangedListener {
        void onChanged(String oneSymptoms, String twoSymptoms);
    }

    public SearchSymptomsAdapter(Context context, List<SearchSymptomsOutData> data, OnDataChangedListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    public void setData(List<SearchSymptomsOutData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    /** 每组一个子项：二级症状网格 */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> children = getGroup(groupPosition).children;
        // Null or empty children give 0, so such a group has no child grid; any other group has
        // exactly one.
        return children == null || children.isEmpty() ? 0 : 1;
    }

    @Override
    public SearchSymptomsOutData getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public List<String> getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the single child is the whole second-level list.
        return getGroup(groupPosition).children;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever setData swaps the list.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alijk_search_symptoms_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.symptoms_group_name)).setText(getGroup(groupPosition).name);
        ((TextView) convertView.findViewById(R.id.symptoms_group_arrow)).setText(isExpanded ? "︿" : "﹀");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alijk_search_symptoms_child_item, parent, false);
        }
        // Captured as final so the click handler below reports the group this view was bound to,
        // even after recycling.
        final String oneSymptoms = getGroup(groupPosition).name;
        // A new grid adapter and click listener are made on every bind, so a recycled child view
        // always shows its current group's list.
        final SearchDrugGridAdapter gridAdapter = new SearchDrugGridAdapter(mContext);
        gridAdapter.setDataList(getChild(groupPosition, childPosition));
        JKGridView gridView = (JKGridView) convertView.findViewById(R.id.symptoms_grid);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // Example: in group "X", tapping the grid cell holding "Y" calls
                    // onChanged("X", "Y").
                    mListener.onChanged(oneSymptoms, gridAdapter.getItem(position));
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the grid inside them to take taps.
        return true;
    }
}
