/*
 * Creates one full-size, centre-cropped ImageView per page and binds the drawable resource id
 * found at that position in the list the pager shares. An outline provider rounds the view by
 * roundCorner pixels, and clipping to it is turned on only when the radius is positive.
 */
package com.zaldefen.bannerview;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Banner pages that each show one drawable (the Integer item is its resource id), clipped to
 * rounded corners of the given radius in pixels.
 */
public class ViewBindingSampleAdapter extends BannerViewPager.BaseBannerAdapter<Integer> {

    private final int roundCorner;

    public ViewBindingSampleAdapter(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline reads the view's size each time it is asked, so the rounded clip
                // follows the view's current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCorner);
            }
        });
        imageView.setClipToOutline(roundCorner > 0);
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Integer resId = mList.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // A null or 0 id clears the image, so a recycled view does not keep the picture of the
        // page it showed before.
        if (resId != null && resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
