/*
 * A vertical index bar that draws its section strings centered in the view and lets the user pick
 * one by touching or dragging. onDraw computes the layout fields mSingleHeight and mStartSectionY,
 * and dispatchTouchEvent reuses them to turn a touch's y into a section index, so the mapping
 * relies on a draw having happened. A pick is reported only when the index changes to an in-range,
 * non-empty section. Each such pick highlights the section, calls the listener and shows the
 * section text in the optional overlay TextView. Lifting or cancelling the touch clears the
 * highlight and hides the overlay.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.alijk.search.R;

public class SearchSideLetterBar extends View {
    private String[] mSectionArray;

    private float mStartSectionY;
    private float mHalfScreenHeight;
    private float mHalfSectionCount;

    /**
     * Index of the highlighted section, or -1 when none is highlighted.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint();

    private TextView mOverlayTv;
    private OnLetterChangedListener mOnLetterChangedListener;

    private boolean mShowBg = false;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mSectionArraySize;
    private int mSingleHeight;

    public SearchSideLetterBar(Context context) {
        super(context);
    }

    public SearchSideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchSideLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setOverlayTv(TextView overlayTv) {
        this.mOverlayTv = overlayTv;
    }

    public void setSectionArray(String[] sectionArray) {
        if (null == sectionArray || sectionArray.length == 0) {
            return;
        }
        mSectionArray = sectionArray;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSectionArray == null || mSectionArray.length == 0)
            return;

        if (mShowBg) {
            // 触摸效果，背景色
            canvas.drawColor(Color.TRANSPARENT);
        }
        mScreenHeight = getHeight();
        mScreenWidth = getWidth();
        // The height is always split into 27 slots, whatever the array length; a 540 px view gives
        // 20 px slots.
        mSingleHeight = mScreenHeight / 27;
        mHalfScreenHeight = mScreenHeight / 2;
        mSectionArraySize = mSectionArray.length;
        // Integer division, so 26 sections give 13 and 27 give 13 as well.
        mHalfSectionCount = mSectionArraySize / 2;
        // 居中绘制
        mStartSectionY = mHalfScreenHeight - mHalfSectionCount * mSingleHeight;
        for (int i = 0; i < mSectionArraySize; i++) {
            // Size, color and anti-aliasing are set again on every pass, because reset() at the
            // end of a drawn section clears them, including the bold setting of the highlighted
            // one.
            mPaint.setTextSize(getResources().getDimension(R.dimen.side_letter_bar_letter_size));
            mPaint.setColor(getResources().getColor(R.color.search_letter_gray));
            mPaint.setAntiAlias(true);
            if (i == mChoose) {
                mPaint.setColor(getResources().getColor(R.color.search_disease_gray_deep));
                mPaint.setFakeBoldText(true);
            }
            String section = mSectionArray[i];
            if (!TextUtils.isEmpty(section)) {
                float textWidth = mPaint.measureText(section);
                float x = mScreenWidth / 2 - textWidth / 2;
                float y = mStartSectionY + (mSingleHeight * (i + 1));
                canvas.drawText(section, x, y, mPaint);
                mPaint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mSectionArray == null || mSectionArray.length == 0) {
            return super.dispatchTouchEvent(event);
        }

        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        final OnLetterChangedListener listener = mOnLetterChangedListener;
        // The cast applies to the offset before the integer division. With start 10 and slot 20, y
        // = 55 gives 45/20 = 2, the third section. Offsets from -19 to 19 all truncate to 0.
        final int newChoose = (int) (y - mStartSectionY) / mSingleHeight;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mShowBg = false;
                mChoose = -1;
                invalidate();
                if (mOverlayTv != null) {
                    mOverlayTv.setVisibility(View.GONE);
                }
                break;
            // DOWN and MOVE handle the index the same way, except that DOWN also sets mShowBg.
            // Without a listener the highlight and overlay never change.
            case MotionEvent.ACTION_DOWN:
                mShowBg = true;
                if (oldChoose != newChoose) {
                    if (listener != null) {
                        if (newChoose >= 0 && newChoose < mSectionArray.length) {
                            String section = mSectionArray[newChoose];
                            if (!TextUtils.isEmpty(section)) {
                                listener.onLetterChanged(section);
                                mChoose = newChoose;
                                invalidate();
                                if (mOverlayTv != null) {
                                    mOverlayTv.setVisibility(View.VISIBLE);
                                    mOverlayTv.setText(section);
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != newChoose) {
                    if (listener != null) {
                        if (newChoose >= 0 && newChoose < mSectionArray.length) {
                            String section = mSectionArray[newChoose];
                            if (!TextUtils.isEmpty(section)) {
                                listener.onLetterChanged(section);
                                mChoose = newChoose;
                                invalidate();
                                if (mOverlayTv != null) {
                                    mOverlayTv.setVisibility(View.VISIBLE);
                                    mOverlayTv.setText(section);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed and super.dispatchTouchEvent is not called while sections exist,
        // so onTouchEvent and any attached touch listener never see these events.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.mOnLetterChangedListener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String section);
    }
}
