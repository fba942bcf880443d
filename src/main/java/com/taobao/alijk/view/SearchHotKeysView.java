/*
 * Shows a title above a row of clickable hot-search words. The array form of setData wraps each
 * string in a HotKey and passes the list to the list form. The list form rebuilds the row with one
 * SearchStringView per non-null key, and each of those reports its click back here. The click text
 * then goes to the optional CallBack.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.model.HotKey;
import com.taobao.alijk.search.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeysView extends FrameLayout implements SearchStringView.StringViewCallBack {
    private LinearLayout mHotKeysLinearLayout;
    private TextView mHotKeysTitleView;

    private CallBack callback;

    public void setCallBack(CallBack callback) {
        this.callback = callback;
    }

    public SearchHotKeysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHotKeysView(Context context) {
        super(context);
        init();
    }

    void init() {
        // Inflates with the application context rather than the view's own context.
        LayoutInflater.from(GlobalConfig.getApplication()).inflate(R.layout.search_hot_keys_view, this);
        mHotKeysLinearLayout = (LinearLayout) findViewById(R.id.hot_keys_linear_layout);
        mHotKeysTitleView = (TextView) findViewById(R.id.show_hot_key_title);
    }

    public void setData(String[] titles) {
        if (null == titles || titles.length == 0) {
            return;
        }
        int length = titles.length;

        List<HotKey> data = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            HotKey hotKey = new HotKey();
            hotKey.setTitle(titles[i]);
            data.add(hotKey);
        }
        setData(data);
    }

    public void setData(List<HotKey> hotKeyList) {
        // Empty or null input returns before removeAllViews, so the keys already shown stay.
        if (null == hotKeyList || hotKeyList.size() == 0) {
            return;
        }
        mHotKeysLinearLayout.removeAllViews();

        for (HotKey data : hotKeyList) {
            if (null != data) {
                SearchStringView stringView = new SearchStringView(GlobalConfig.getApplication(), data.getTitle());
                // Each word view calls back into onStringClick, which forwards the text to the
                // outer callback if one is set.
                stringView.setCallBack(this);
                mHotKeysLinearLayout.addView(stringView);
            }
        }
    }


    @Override
    public void onStringClick(String text) {
        if (null != callback) {
            callback.onItemClick(text);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Makes the title's visibility follow the container's.
        mHotKeysTitleView.setVisibility(visibility);
    }

    public interface CallBack {
        public void onItemClick(String text);
    }
}
