package com.taobao.alijk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.utils.Utils;

/**
 * 卡片：顶部分割线，竖线图标 + 标题 + 右侧按钮，正文（可折叠到行数上限），
 * 折叠时底部显示"展开全部"(SHOW_MORE) 或 "查看更多"(SEE_MORE)。
 */
public class VerticalLineIconTitleContentView extends LinearLayout {
    /**
     * These mask types choose the fold label in setContent. NONE never shows it.
     */
    public static final int SHOW_MASK_TYPE_NONE = 0;
    public static final int SHOW_MASK_TYPE_SHOW_MORE = 1;
    public static final int SHOW_MASK_TYPE_SEE_MORE = 2;
    /**
     * Line-height multipliers for setContent: 1.5 makes each line one and a half times its normal
     * height.
     */
    public static final float NORMAL_LINE_SPACE = 1.2f;
    public static final float SHOW_MORE_LINE_SPACE = 1.5f;

    private View mTopDivider;
    private ImageView mLeftIcon;
    private TextView mTitle;
    private TextView mRightButton;
    private TextView mContent;
    private TextView mMask;

    public VerticalLineIconTitleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTopDivider = new View(context);
        mTopDivider.setBackgroundColor(0xFFF4F4F4);
        addView(mTopDivider, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 9)));

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 15), 0);
        mLeftIcon = new ImageView(context);
        // The vertical-line icon is 3dp by 15dp, with an 8dp gap before the title.
        LayoutParams iconLp = new LayoutParams(Utils.dip2px(getContext(), 3), Utils.dip2px(getContext(), 15));
        iconLp.rightMargin = Utils.dip2px(getContext(), 8);
        titleRow.addView(mLeftIcon, iconLp);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitle.setTypeface(null, Typeface.BOLD);
        // Zero width with weight 1 makes the title take the free space, pushing the button to the
        // right edge.
        titleRow.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightButton = new TextView(context);
        mRightButton.setText("更多 >");
        mRightButton.setTextColor(0xFF999999);
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleRow.addView(mRightButton);
        addView(titleRow);

        mContent = new TextView(context);
        mContent.setTextColor(0xFF666666);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The ellipsis marks text cut off by the line limit.
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        mContent.setPadding(Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 15), Utils.dip2px(getContext(), 12));
        addView(mContent);

        mMask = new TextView(context);
        mMask.setGravity(Gravity.CENTER);
        mMask.setTextColor(0xFF00B4A4);
        mMask.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mMask.setPadding(0, 0, 0, Utils.dip2px(getContext(), 12));
        addView(mMask);
    }

    public void setTopDividerVisible(int visibility) {
        mTopDivider.setVisibility(visibility);
    }

    /** 标题行：竖线图标（visibility 控制）和标题 */
    public void setTitle(int leftIconId, int verticalLineVisible, CharSequence title) {
        // leftIconId must be a valid drawable resource id.
        mLeftIcon.setImageResource(leftIconId);
        mLeftIcon.setVisibility(verticalLineVisible);
        mTitle.setText(title);
    }

    public void setRightButton(int visibility, View.OnClickListener listener) {
        mRightButton.setVisibility(visibility);
        mRightButton.setOnClickListener(listener);
    }

    /**
     * 正文；maxLines <= 0 显示全部。折叠且 maskType 不是 NONE 时显示底部按钮，点击交给 maskListener。
     */
    public void setContent(CharSequence content, int maxLines, float lineSpace, int maskType, View.OnClickListener maskListener) {
        mContent.setText(content);
        // Empty or null content hides the body. The mask is decided separately below.
        mContent.setVisibility(content == null || content.length() == 0 ? GONE : VISIBLE);
        // No extra spacing is added. lineSpace acts only as a multiplier.
        mContent.setLineSpacing(0, lineSpace);
        // Integer.MAX_VALUE lifts any limit left by an earlier call.
        mContent.setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE);
        // The mask shows whenever a line limit is set, even if the text fits within it.
        boolean folded = maxLines > 0 && maskType != SHOW_MASK_TYPE_NONE;
        mMask.setVisibility(folded ? VISIBLE : GONE);
        // Every type other than SEE_MORE, including SHOW_MORE, shows 展开全部.
        mMask.setText(maskType == SHOW_MASK_TYPE_SEE_MORE ? "查看更多" : "展开全部");
        mMask.setOnClickListener(maskListener);
    }
}
