/*
 * A pop-up panel that inflates a close icon and a pull-to-refresh list of disease catalog items,
 * drawn by a ProviderAdapter built from three provider classes. The adapter is handed mDataList
 * once in init. After that, setData only changes that same list in place and calls
 * notifyDataSetChanged, then scrolls to the first item marked selected. Item clicks and close
 * clicks go to optional listeners. Nothing happens when a listener is not set.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.DiseaseCatalogFirstProvider;
import com.taobao.alijk.adapter.provider.DiseaseCatalogSecondProvider;
import com.taobao.alijk.adapter.provider.DiseaseCatalogThirdProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.business.out.DiseaseCatalogItem;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.iconfont.IconFont;

import java.util.ArrayList;
import java.util.List;

public class DiseaseCatalogPopupView extends FrameLayout implements View.OnClickListener {
    private TMPullToRefreshListView mDiseaseCatalogList;
    private IconFont mFilterCatalogClose;

    private ProviderAdapter mAdapter;

    /**
     * The same list object the adapter holds. Replacing this field instead of changing its
     * contents would leave the adapter showing the old list.
     */
    private List<IItemBean> mDataList = new ArrayList<>();

    public DiseaseCatalogPopupView(Context context) {
        this(context, null);
    }

    public DiseaseCatalogPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiseaseCatalogPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain into this one, so each construction path
        // inflates and wires the view once.
        init(context);
    }

    private void init(Context context) {
        inflate(getContext(), R.layout.alijk_disease_catalog_popup, this);
        mFilterCatalogClose = (IconFont) findViewById(R.id.alijk_filter_catalog_close);
        mFilterCatalogClose.setOnClickListener(this);

        mDiseaseCatalogList = (TMPullToRefreshListView) findViewById(R.id.alijk_disease_catalog_list);
        mDiseaseCatalogList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mDiseaseCatalogList.getRefreshableView().disablePreLoadOnScroll(false);
        mDiseaseCatalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onCatalogItemClickListener != null) {
                    // The click position is used directly as an index into mDataList. The cast
                    // holds because setData only ever adds DiseaseCatalogItem instances.
                    DiseaseCatalogItem catalogItem = (DiseaseCatalogItem) mDataList.get(position);
                    onCatalogItemClickListener.OnCatalogItemClick(catalogItem);
                }
            }
        });


        List<Class<? extends IViewProvider>> providers = new ArrayList<>();
        providers.add(DiseaseCatalogFirstProvider.class);
        providers.add(DiseaseCatalogSecondProvider.class);
        providers.add(DiseaseCatalogThirdProvider.class);

        // The three provider classes are passed to ProviderAdapter, which builds the item views.
        mAdapter = new ProviderAdapter(getContext(), providers);
        mAdapter.setItemBeanList(mDataList);
        mDiseaseCatalogList.setAdapter(mAdapter);
    }

    public void setData(List<DiseaseCatalogItem> data) {

        // Null or empty data is ignored, so the list shown before stays on screen.
        if (data != null && data.size() > 0) {
            mDataList.clear();
            mDataList.addAll(data);
            mAdapter.notifyDataSetChanged();

            // select item
            for (int i = 0; i < mDataList.size(); i++) {
                DiseaseCatalogItem catalogItem = (DiseaseCatalogItem) mDataList.get(i);
                if (catalogItem.isSelected) {
                    final int index = i;

                    // Posting delays setSelection until the list has processed the data change.
                    // The return means only the first selected item is scrolled to.
                    mDiseaseCatalogList.post(new Runnable() {
                        @Override
                        public void run() {
                            mDiseaseCatalogList.getRefreshableView().setSelection(index);
                        }
                    });
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alijk_filter_catalog_close) {
            if (onCloseCatalogListener != null) {
                onCloseCatalogListener.onCloseCatalog();
            }
        }
    }


    public void setOnCloseCatalogListener(OnCloseCatalogListener onCloseCatalogListener) {
        this.onCloseCatalogListener = onCloseCatalogListener;
    }

    public void setOnCatalogItemClickListener(OnCatalogItemClickListener onCatalogItemClickListener) {
        this.onCatalogItemClickListener = onCatalogItemClickListener;
    }


    private OnCloseCatalogListener onCloseCatalogListener;
    private OnCatalogItemClickListener onCatalogItemClickListener;

    public interface OnCloseCatalogListener {
        public void onCloseCatalog();
    }

    public interface OnCatalogItemClickListener {
        public void OnCatalogItemClick(DiseaseCatalogItem catalogItem);
    }
}
