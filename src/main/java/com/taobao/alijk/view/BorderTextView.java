/*
 * TextView that draws its text, then strokes a rounded rectangle around its bounds in the current
 * text color. Changing the text color therefore also recolors the border.
 */
package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角边框的TextView，边框颜色跟随文字颜色。
 */
public class BorderTextView extends TextView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRadius;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1dp wide and the corner radius is 3dp, both computed once from density at
        // construction.
        mBorderPaint.setStrokeWidth(density);
        mRadius = 3 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on its path, so insetting by half its width keeps the whole line
        // inside the view. At density 2 the rectangle starts at 1px.
        float half = mBorderPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mBorderPaint.setColor(getCurrentTextColor());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
    }
}
