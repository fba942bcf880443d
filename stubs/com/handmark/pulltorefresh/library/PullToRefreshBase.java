// Stand-in for the maker's fork of the pull-to-refresh library (com.handmark.pulltorefresh.library), written for
// this project: a vertical container whose content, pulled down from its top past a threshold and released,
// calls OnRefreshListener.onRefresh; a header above the content follows the pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    public interface OnPullEventListener {
        void onPullEvent(PullToRefreshBase refreshView, State state, Mode direction);
    }

    // value: the pull offset, negative while the content is pulled down, 0 when back in place
    public interface OnPullScrollListener {
        void onPullScroll(int value);
    }

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private float mInitialY;
    private boolean mBeingDragged;
    private OnRefreshListener mOnRefreshListener;
    private OnPullEventListener mOnPullEventListener;
    private OnPullScrollListener mOnPullScrollListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.parseColor("#999999"));
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    // true when the content shows its very top, so that a pull down starts a refresh
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener listener) {
        mOnPullEventListener = listener;
    }

    public void setOnPullScrollListener(OnPullScrollListener listener) {
        mOnPullScrollListener = listener;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    // does what a pull released past the threshold does
    public void setRefreshing() {
        setHeaderHeight(mRefreshHeight);
        setState(State.REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mBeingDragged = false;
        setHeaderHeight(0);
        setState(State.RESET);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = ev.getY();
            mBeingDragged = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mBeingDragged) {
            if (ev.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                mBeingDragged = true;
                mInitialY = ev.getY();
            }
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) Math.max(0, (ev.getY() - mInitialY) / 2);
                setHeaderHeight(distance);
                setState(distance >= mRefreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (mState == State.RELEASE_TO_REFRESH) {
                    setRefreshing();
                } else {
                    onRefreshComplete();
                }
                break;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        mHeaderView.getLayoutParams().height = height;
        mHeaderView.requestLayout();
        if (mOnPullScrollListener != null) {
            mOnPullScrollListener.onPullScroll(-height);
        }
    }

    private void setState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case PULL_TO_REFRESH:
                mHeaderView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mHeaderView.setText("松开刷新");
                break;
            case REFRESHING:
                mHeaderView.setText("正在刷新...");
                break;
            default:
                mHeaderView.setText("");
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mMode);
        }
    }
}
