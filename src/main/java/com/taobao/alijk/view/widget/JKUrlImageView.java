/*
 * An ImageView that shows a local resource instead of loading from a URL, and can clip itself to a
 * circle. Setting the URL, the placeholder or the error image each applies the choice again: the
 * placeholder if set, else the error image, else no drawable.
 */
package com.taobao.alijk.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按url显示图片的ImageView。本程序没有图片服务，不加载url，显示占位图（无占位图时显示失败图）。
 */
public class JKUrlImageView extends ImageView {
    private int mPlaceHoldResId;
    private int mErrorResId;
    private boolean mCircle;
    private final Path mClipPath = new Path();

    public JKUrlImageView(Context context) {
        this(context, null);
    }

    public JKUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        showHolder();
    }

    public void setPlaceHoldImageResId(int resId) {
        mPlaceHoldResId = resId;
        showHolder();
    }

    public void setErrorImageResId(int resId) {
        mErrorResId = resId;
        showHolder();
    }

    public void setLoadFailImageResource(int resId) {
        setErrorImageResId(resId);
    }

    /** 圆形显示 */
    public void setFastCircleViewFeature() {
        mCircle = true;
        invalidate();
    }

    private void showHolder() {
        // Zero counts as unset, so when only an error image is set, that image is shown.
        int resId = mPlaceHoldResId != 0 ? mPlaceHoldResId : mErrorResId;
        if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircle) {
            mClipPath.reset();
            // The radius is half the shorter side, e.g. a 200×100 view gets radius 50 centred at
            // (100, 50), so a view that isn't square shows a centred circle.
            mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        // The clip is set before super.onDraw so that the image itself is cut.
        super.onDraw(canvas);
    }
}
