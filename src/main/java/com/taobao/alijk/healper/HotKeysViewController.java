/*
 * Lazily inflates a ViewStub grid of hot search keywords, fills it from a caller-supplied list and
 * reports taps to a listener while logging a click event. The layout exists only after setHotKeys
 * receives a non-empty list, so show and hide do nothing before that. The adapter reads mHotKeys
 * directly, so the list passed in is exactly what is shown. destroy detaches the click listener
 * and drops the activity and listener references.
 */
package com.taobao.alijk.healper;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.alijk.model.HotKey;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utHelper.UTHelper;

import java.util.List;

public class HotKeysViewController implements AdapterView.OnItemClickListener {

    private GridView mListView;
    private View mLayout;
    private Activity mActivity;
    private HotKeyAdapter mAdapter;
    private List<HotKey> mHotKeys;
    /**
     * Screen density, used to turn the 20 dp row height into pixels.
     */
    private float mDensity;
    private OnHotKeySelectListener mListener;

    public HotKeysViewController(Activity activity){
        mActivity = activity;
        mDensity = mActivity.getResources().getDisplayMetrics().density;
    }

    private void initView(){
        // ViewStub.inflate can be called only once because the stub replaces itself, so the null
        // check keeps later calls from repeating it.
        if(mLayout == null) {
            mLayout = ((ViewStub) mActivity.findViewById(R.id.alijk_hotkey_list_layout)).inflate();
            mListView = (GridView) mLayout.findViewById(R.id.hotkey_list);
            mAdapter = new HotKeyAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    public void setHotKeys(List<HotKey> hotKeys){
        mHotKeys = hotKeys;
        // A null or empty list hides the grid if it exists but never inflates it.
        if(mHotKeys == null || mHotKeys.size() == 0) {
            if(mLayout != null) {
                mLayout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }else{
            // A non-empty list inflates the grid when needed and refreshes it, but leaves its
            // visibility unchanged; a grid hidden earlier stays hidden until show is called.
            initView();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void show(){
        if(mLayout != null){
            mLayout.setVisibility(View.VISIBLE);
        }
    }
    public void hide(){
        if(mLayout != null){
            mLayout.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        // the list only exists once hot keys were shown
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
        }
        mActivity = null;
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mListener != null){
            // The listener gets the item even when it is null, while the tracking call runs only
            // for a non-null item.
            mListener.onHotKeySelect(mAdapter.getItem(position));
            if (mAdapter.getItem(position) != null) {
                UTHelper.ctrlClicked("Page_Alijk_O2O", "Hot_Words_Click",
                        new String[]{"words=" + mAdapter.getItem(position).getSearchKey()});
            }
        }
    }

    public void setHotKeySelectListener(OnHotKeySelectListener l){
        mListener = l;
    }


    private class HotKeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the grid renders empty.
            return mHotKeys == null ? 0 : mHotKeys.size();
        }

        @Override
        public HotKey getItem(int position) {
            return mHotKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New TextViews are created only when no recycled view exists; at density 3 the row
            // height is 60 px.
            if(convertView == null) {
                TextView tv = new TextView(mActivity);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(mActivity.getResources().getColor(R.color.alijk_ui_color_gray_999999));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                tv.setHeight((int)(20*mDensity));
                convertView = tv;
            }
            TextView holder = (TextView)convertView;
            holder.setText(getItem(position).getTitle());
            return holder;
        }
    }

    /**
     * Implemented by the owner to receive the tapped keyword.
     */
    public interface OnHotKeySelectListener{
        void onHotKeySelect(HotKey key);
    }
}
