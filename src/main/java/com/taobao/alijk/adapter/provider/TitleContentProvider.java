/*
 * Composes a two-part card from two other providers. The centered-title provider draws the top
 * from the card itself, since the data interface extends its interface. The third-level content
 * provider draws the body through ContentData, which maps this card's content, bars, mask type,
 * line space and click callbacks onto its interface and switches off its title-row parts. Both
 * parts sit in a vertical LinearLayout built on the first bind. On reuse, its children 0 and 1 are
 * handed back to their providers as recycled views.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.alijk.business.out.BarGraphData;

import java.util.List;

/**
 * 二级卡片：居中标题（同 CenterTitleCircleIconProvider）+ 可折叠正文和柱状图（同 VerticalLineIconTitleContentProvider）
 */
public class TitleContentProvider implements IViewProvider {

    /**
     * Extends the title provider's interface, so the same object is passed unchanged to that
     * provider.
     */
    public interface TitleContentDataInterface extends CenterTitleCircleIconProvider.CenterTitleCircleIconInterface {
        String getContent();

        String getPercentageDes();

        List<BarGraphData> getBarDataList();

        boolean showBarGraphAnim();

        int getContentMaxLines();

        int getShowMaskType();

        void onShowMoreClicked(Context context);

        void onSeeMoreClicked(Context context);

        float getLineSpace();
    }

    /**
     * One instance of each child provider serves every bind of this provider.
     */
    private CenterTitleCircleIconProvider mTitleProvider = new CenterTitleCircleIconProvider();
    private VerticalLineIconTitleContentProvider mContentProvider = new VerticalLineIconTitleContentProvider();

    @Override
    public View getItemView(Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        // A recycled view must be a LinearLayout built here, with the title at child 0 and the
        // content at child 1.
        LinearLayout layout = (LinearLayout) convertView;
        View titleView = null;
        View contentView = null;
        if (layout != null) {
            titleView = layout.getChildAt(0);
            contentView = layout.getChildAt(1);
        }
        TitleContentDataInterface card = (TitleContentDataInterface) data;
        // On reuse the returned views are not re-added, so this relies on each child provider
        // returning the recycled view it was given when that is non-null.
        titleView = mTitleProvider.getItemView(context, titleView, inflater, card, position);
        // A fresh lightweight adapter is made each bind, so it always wraps the current card.
        contentView = mContentProvider.getItemView(context, contentView, inflater, new ContentData(card), position);
        // Only the first bind builds the container, adding title then content so the child indexes
        // above hold.
        if (layout == null) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(titleView);
            layout.addView(contentView);
        }
        return layout;
    }

    /** 正文部分交给三级卡片绘制：不显示其标题行的图标、按钮和顶部分割线 */
    private static class ContentData implements VerticalLineIconTitleContentProvider.VerticalLineIconTitleContentInterface {
        /**
         * The wrapped card; every content getter and click callback reads from it at call time.
         */
        private TitleContentDataInterface mCard;

        ContentData(TitleContentDataInterface card) {
            mCard = card;
        }

        @Override
        public int getVerticalLineVisible() {
            // The body's title-row parts are hidden because the title provider already draws the
            // heading.
            return View.GONE;
        }

        @Override
        public int getRightButtonVisible() {
            return View.GONE;
        }

        @Override
        public int getTopDividerVisible() {
            return View.GONE;
        }

        @Override
        public int getLeftIconId() {
            // Zero asks for no left icon resource.
            return 0;
        }

        @Override
        public void onRightButtonClicked(Context context) {
        }

        @Override
        public String getTitle() {
            // No body title; the heading comes from the title provider.
            return null;
        }

        @Override
        public String getContent() {
            return mCard.getContent();
        }

        @Override
        public List<BarGraphData> getBarDataList() {
            return mCard.getBarDataList();
        }

        @Override
        public String getBarDes() {
            // The card's percentage description becomes the bar description, which the content
            // provider shows only when there are bars.
            return mCard.getPercentageDes();
        }

        @Override
        public int getContentMaxLines() {
            return mCard.getContentMaxLines();
        }

        @Override
        public boolean showAnim() {
            return mCard.showBarGraphAnim();
        }

        @Override
        public int getShowMaskType() {
            return mCard.getShowMaskType();
        }

        @Override
        public int getShowMoreMinLineCount() {
            // Zero is passed as the show-more minimum line count.
            return 0;
        }

        @Override
        public void onShowMoreClicked(Context context) {
            mCard.onShowMoreClicked(context);
        }

        @Override
        public void onSeeMoreClicked(Context context) {
            mCard.onSeeMoreClicked(context);
        }

        @Override
        public float getLineSpace() {
            return mCard.getLineSpace();
        }
    }
}
