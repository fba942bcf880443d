/*
 * Builds a full-width image row for a list, reusing the recycled JKUrlImageView or creating one.
 * Its height comes from the screen width divided by the data's ratio, then it loads the data's URL
 * and forwards taps to the data object.
 */
package com.taobao.alijk.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.taobao.alijk.view.widget.JKUrlImageView;

/**
 * 通栏图片行：宽为屏幕宽，高按宽高比，点击图片
 */
public class OneImageNoMarginProvider implements IViewProvider {

    public interface OneImageNoMarginDataInterface {
        float getImageRatio();

        String getImageUrl();

        void onImageClicked(Context context);
    }

    @Override
    public View getItemView(final Context context, View convertView, LayoutInflater inflater, Object data, int position) {
        // The recycled view must be a JKUrlImageView made here or null; any other view fails this
        // cast.
        JKUrlImageView imageView = (JKUrlImageView) convertView;
        if (imageView == null) {
            imageView = new JKUrlImageView(context);
            // Scale type is set only on creation because a recycled view keeps it.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        final OneImageNoMarginDataInterface imageData = (OneImageNoMarginDataInterface) data;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The height is the screen width divided by the ratio, for example 1080 px / 2.0 = 540 px,
        // while the width matches the parent.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (width / imageData.getImageRatio())));
        imageView.setImageUrl(imageData.getImageUrl());
        // The listener is replaced on each bind, so a recycled row calls the current item's data
        // rather than an earlier one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageData.onImageClicked(context);
            }
        });
        return imageView;
    }
}
