/*
 * Binds a third-level card through VerticalLineIconTitleContentView: top divider, title row with
 * icon and vertical line, right button, and collapsible content whose tap handler depends on the
 * mask type. Below that, bindBars rebuilds one row per bar item with a weighted fill and an
 * optional grow animation. A description line shows only when there are bars. Every field is set
 * on each bind, so a recycled view shows nothing from its previous item.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.alijk.business.out.BarGraphData;
import com.taobao.alijk.search.R;
import com.taobao.alijk.utils.HtmlToSpannableString;
import com.taobao.alijk.view.VerticalLineIconTitleContentView;

import java.util.List;

/**
 * 三级卡片：竖线图标标题、可折叠正文，以及可选的柱状图
 */
public class VerticalLineIconTitleContentProvider implements IViewProvider {

    /**
     * The visibility getters return View constants that go straight to the card view, and
     * getLeftIconId returns a drawable id or 0.
     */
    public interface VerticalLineIconTitleContentInterface {
        int getVerticalLineVisible();

        int getRightButtonVisible();

        int getTopDividerVisible();

        int getLeftIconId();

        void onRightButtonClicked(Context context);

        String getTitle();

        String getContent();

        List<BarGraphData> getBarDataList();

        String getBarDes();

        int getContentMaxLines();

        boolean showAnim();

        int getShowMaskType();

        int getShowMoreMinLineCount();

        void onShowMoreClicked(Context context);

        void onSeeMoreClicked(Context context);

        float getLineSpace();
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alijk_vertical_line_icon_title_content_item, null, false);
        }
        final VerticalLineIconTitleContentInterface card = (VerticalLineIconTitleContentInterface) data;
        VerticalLineIconTitleContentView cardView =
                (VerticalLineIconTitleContentView) convertView.findViewById(R.id.alijk_card_content_view);
        // The card view receives the visibility values as given; nothing here checks them.
        cardView.setTopDividerVisible(card.getTopDividerVisible());
        cardView.setTitle(card.getLeftIconId(), card.getVerticalLineVisible(), card.getTitle());
        cardView.setRightButton(card.getRightButtonVisible(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.onRightButtonClicked(context);
            }
        });
        String content = card.getContent();
        // Only content containing '<' goes through the HTML converter; plain text passes
        // unchanged, and null stays null.
        CharSequence text = (content != null && content.contains("<")) ? HtmlToSpannableString.fromHtml(content) : content;
        // The handler reads the mask type again at tap time: the see-more type calls
        // onSeeMoreClicked, and any other type calls onShowMoreClicked.
        cardView.setContent(text, card.getContentMaxLines(), card.getLineSpace(), card.getShowMaskType(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getShowMaskType() == VerticalLineIconTitleContentView.SHOW_MASK_TYPE_SEE_MORE) {
                    card.onSeeMoreClicked(context);
                } else {
                    card.onShowMoreClicked(context);
                }
            }
        });

        // The bars are rebuilt before the description is decided; both read the same list from the
        // data.
        bindBars(context, (LinearLayout) convertView.findViewById(R.id.alijk_card_bar_list), card);
        TextView barDes = (TextView) convertView.findViewById(R.id.alijk_card_bar_desc);
        List<BarGraphData> bars = card.getBarDataList();
        // The description shows only with at least one bar and a non-empty description.
        boolean showDes = bars != null && bars.size() > 0 && !TextUtils.isEmpty(card.getBarDes());
        // Text is cleared when hidden so a recycled row does not keep an old description.
        barDes.setText(showDes ? card.getBarDes() : "");
        barDes.setVisibility(showDes ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** 每项一行：名称、按占比(0-100)的横条、百分比；选中项为绿色 */
    private void bindBars(Context context, LinearLayout barList, VerticalLineIconTitleContentInterface card) {
        // Old rows are removed on every bind because the list is rebuilt from the current data.
        barList.removeAllViews();
        List<BarGraphData> bars = card.getBarDataList();
        if (bars == null || bars.size() == 0) {
            barList.setVisibility(View.GONE);
            return;
        }
        barList.setVisibility(View.VISIBLE);
        boolean anim = card.showAnim();
        // Sizes below are dp times density; at density 3 the 90dp name column is 270 px.
        float dp = context.getResources().getDisplayMetrics().density;
        for (BarGraphData bar : bars) {
            // Clamps the value to 0..100, so 130 becomes 100 and -5 becomes 0.
            float value = Math.max(0, Math.min(100, bar.value));
            // The selected color is used for the fill, and also for the name and percent text.
            int color = bar.isSelect ? 0xff00b4a4 : 0xffcccccc;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, (int) (4 * dp), 0, (int) (4 * dp));

            TextView name = new TextView(context);
            name.setText(bar.name);
            name.setSingleLine(true);
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            name.setTextColor(bar.isSelect ? color : 0xff666666);
            row.addView(name, new LinearLayout.LayoutParams((int) (90 * dp), LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout track = new LinearLayout(context);
            View fill = new View(context);
            fill.setBackgroundColor(color);
            // The fill and the spacer share the track by weights value and 100 - value with zero
            // width; for example, 35 gives the fill 35/100 of the track.
            track.addView(fill, new LinearLayout.LayoutParams(0, (int) (10 * dp), value));
            track.addView(new View(context), new LinearLayout.LayoutParams(0, (int) (10 * dp), 100 - value));
            // A weight of 1 makes the track take all width left between the 90dp name and the 48dp
            // percent column.
            LinearLayout.LayoutParams trackLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            trackLp.topMargin = (int) (4 * dp);
            row.addView(track, trackLp);

            TextView percent = new TextView(context);
            // Math.round on the float rounds half up, so 35.5 shows as 36%.
            percent.setText(Math.round(value) + "%");
            percent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            percent.setTextColor(bar.isSelect ? color : 0xff999999);
            percent.setPadding((int) (8 * dp), 0, 0, 0);
            row.addView(percent, new LinearLayout.LayoutParams((int) (48 * dp), LinearLayout.LayoutParams.WRAP_CONTENT));
            barList.addView(row);

            if (anim) {
                // Scales X from 0 to 1 about the left edge with Y fixed, so the fill grows
                // rightwards over 600 ms; it runs on every bind while showAnim is true.
                Animation grow = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                grow.setDuration(600);
                fill.startAnimation(grow);
            }
        }
    }
}
