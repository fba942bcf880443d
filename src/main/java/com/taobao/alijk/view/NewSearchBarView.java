/*
 * Search bar row inflated from a layout; the back, search, clear and input views all route clicks
 * to this view's onClick. Back and search go to the hosting Context when it implements
 * View.OnClickListener. Clear and input taps go to the NewSearchBarListener set by setListener.
 * setType switches between an editable input (type 0) and a read-only mode in which the input only
 * reports taps.
 */
package com.taobao.alijk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.search.R;

/**
 * 搜索栏：返回、输入框（带清除按钮）、搜索按钮。
 * type 0 可输入；type 1、2 只读，点击输入框回调 onSearchBarClick。
 * 返回、搜索按钮交给宿主 Activity 的 View.OnClickListener（按 id 区分），宿主不是监听者时返回键关闭页面。
 */
public class NewSearchBarView extends LinearLayout implements View.OnClickListener {

    public interface NewSearchBarListener {
        void onCloseClick();

        void onSearchBarClick();
    }

    private EditText mInputEt;
    private TextView mCloseBtn;
    private TextView mSearchBtn;
    private int mType;
    private NewSearchBarListener mListener;

    public NewSearchBarView(Context context) {
        this(context, null);
    }

    public NewSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48dp minimum height.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        // White is set only when XML supplied no background. This keeps getBackground non-null for
        // the mutate call and for later alpha changes.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // 透明度按实例单独调整
        getBackground().mutate();
        LayoutInflater.from(context).inflate(R.layout.alijk_new_search_bar_view, this);
        mInputEt = (EditText) findViewById(R.id.search_bar_input);
        mCloseBtn = (TextView) findViewById(R.id.search_bar_close);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        findViewById(R.id.search_back).setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mInputEt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_back) {
            // When the host is a click listener, it handles back itself and tells the buttons
            // apart by view id; otherwise an Activity gets onBackPressed. A Context that is
            // neither gets no back action.
            if (getContext() instanceof View.OnClickListener) {
                ((View.OnClickListener) getContext()).onClick(v);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (id == R.id.search_btn) {
            // Search has no fallback: it does nothing unless the Context implements
            // View.OnClickListener.
            if (getContext() instanceof View.OnClickListener) {
                ((View.OnClickListener) getContext()).onClick(v);
            }
        } else if (id == R.id.search_bar_close) {
            if (mListener != null) {
                mListener.onCloseClick();
            }
        } else if (id == R.id.search_bar_input) {
            // In editable mode (type 0), a tap just focuses the input; only read-only types report
            // the tap.
            if (mType != 0 && mListener != null) {
                mListener.onSearchBarClick();
            }
        }
    }

    public void setListener(NewSearchBarListener listener) {
        mListener = listener;
    }

    public void setType(int type) {
        mType = type;
        // Only type 0 is editable. Any other value, not just 1 or 2, makes the input unfocusable
        // with no cursor and hides the search button.
        boolean input = type == 0;
        mInputEt.setFocusable(input);
        mInputEt.setFocusableInTouchMode(input);
        mInputEt.setCursorVisible(input);
        mSearchBtn.setVisibility(input ? View.VISIBLE : View.GONE);
        // The clear button is forced hidden in read-only mode. Switching back to type 0 does not
        // restore it; setCloseButtonVisibility does that.
        if (!input) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    public void setHint(String hint) {
        mInputEt.setHint(hint);
    }

    public void setValue(String value) {
        mInputEt.setText(value);
    }

    public void setReadOnlyTvValue(String value) {
        mInputEt.setText(value);
    }

    public void setInputEditValue(String value) {
        mInputEt.setText(value);
        // Moves the cursor after the last character so typing continues from the end.
        mInputEt.setSelection(mInputEt.getText().length());
    }

    public EditText getInputEditText() {
        return mInputEt;
    }

    public Editable getInputEditable() {
        return mInputEt.getText();
    }

    public void setCloseButtonVisibility(int visibility) {
        mCloseBtn.setVisibility(visibility);
    }

    /** 按下的位置（窗口坐标）是否落在清除按钮上 */
    public boolean isClickCloseBtn(MotionEvent ev) {
        // A clear button that is invisible or gone never counts as hit.
        if (mCloseBtn.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        mCloseBtn.getLocationInWindow(location);
        // Compares the event's x and y with the button's window position, edges included. It only
        // matches when the caller passes an event in window coordinates.
        return ev.getX() >= location[0] && ev.getX() <= location[0] + mCloseBtn.getWidth()
                && ev.getY() >= location[1] && ev.getY() <= location[1] + mCloseBtn.getHeight();
    }

    public void setBackgroundAlpha(int alpha) {
        // Alpha runs from 0 to 255 and affects only this bar's background, because the constructor
        // mutated it.
        getBackground().setAlpha(alpha);
    }

    /** 列表下拉时（scrollY < 0）隐藏搜索栏，让出刷新头部 */
    public void onScrollViewHeaderScroll(int scrollY) {
        // A negative scrollY hides the bar with INVISIBLE, which keeps its layout space so nothing
        // shifts. Zero or positive shows it again.
        setVisibility(scrollY < 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
