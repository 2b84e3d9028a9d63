/*
 * Builds a native banner view from a TPInnerNativeAd and records which of its child views should
 * react to clicks. createNativeBanner picks a layout name from the requested size, inflates it,
 * and fills the title, subtitle, call-to-action and icon views that the layout defines. For
 * 300x250 it also loads the main image and, for a video ad, swaps that image for a
 * TPInnerMediaView. Each view it fills is appended to a shared list that callers read through
 * getClickViews after creating the banner.
 */
package com.tp.adx.sdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tp.adx.open.TPInnerMediaView;
import com.tp.adx.open.TPInnerNativeAd;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.common.util.ResourceUtils;

import java.util.ArrayList;

public class TPInnerNativeBannerFactory {

    /**
     * Built up across every createNativeBanner call on the same instance and never cleared, so
     * reusing one factory keeps views from earlier banners.
     */
    private ArrayList<View> clickViews;

    public TPInnerNativeBannerFactory() {
        clickViews = new ArrayList<View>();
    }

    /**
     * Returns null when inflation yields nothing; otherwise returns the root, with only the child
     * views that the layout defines filled in.
     */
    public ViewGroup createNativeBanner(Context context, TPInnerNativeAd ad, int width, int height) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The size decides which layout resource is looked up by name.
        String layoutName = getLayoutNameBySize(width, height);
        int layoutId = ResourceUtils.getLayoutIdByName(context, layoutName);
        // Inflated with no parent root, so the caller attaches the view to a container.
        ViewGroup view = (ViewGroup) layoutInflater.inflate(layoutId, null);
        if (view == null) {
            return null;
        }

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        Resources resources = context.getResources();
        String pkgName = context.getPackageName();

        // getIdentifier returns 0 when no id of that name exists, so a layout without this view is
        // skipped rather than searched.
        int viewId = resources.getIdentifier("tp_innernative_title", "id", pkgName); // title
        if (viewId > 0) {
            View titleView = view.findViewById(viewId);
            TextView titleTextView = (TextView) titleView;
            String titleStr = ad.getTitle();
            // An empty or null title keeps the layout's default text, but the view is still
            // registered for clicks.
            if (!TextUtils.isEmpty(titleStr)) {
                titleTextView.setText(titleStr);
            }
            clickViews.add(titleTextView);
        }

        viewId = resources.getIdentifier("tp_innernative_text", "id", pkgName);
        if (viewId > 0) {
            View contentView = view.findViewById(viewId);
            TextView textView = (TextView) contentView;
            String content = ad.getSubTitle();
            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
            }
            clickViews.add(textView);
        }

        viewId = resources.getIdentifier("tp_innernative_cta_btn", "id", pkgName); // Button
        if (viewId > 0) {
            View btn = view.findViewById(viewId);
            TextView btnBtn = (TextView) btn;
            String text = ad.getCallToAction();
            if (!TextUtils.isEmpty(text)) {
                btnBtn.setText(text);
            }
            clickViews.add(btnBtn);
        }

        viewId = resources.getIdentifier("tp_innernative_icon_image", "id", pkgName); // ImageView
        if (viewId > 0) {
            View imageViewObj = view.findViewById(viewId);
            ImageView iconImageView = (ImageView) imageViewObj;
            String iconUrl = ad.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                // The image is loaded by URL into the view; an empty URL leaves the layout's
                // default image.
                TPImageLoader.getInstance().loadImage(iconImageView, iconUrl);
            }
            clickViews.add(iconImageView);
        }

        // Only the 300x250 layout is handled as having a main image and a video slot.
        if (width == 300 && height == 250) {
            ImageView videoCoverImageView = null;
            viewId = resources.getIdentifier("tp_innernative_main_image", "id", pkgName);
            if (viewId > 0) {
                videoCoverImageView = (ImageView) view.findViewById(viewId);
                String coverImgUrl = ad.getImageUrl();
                if (!TextUtils.isEmpty(coverImgUrl)) {
                    TPImageLoader.getInstance().loadImage(videoCoverImageView, coverImgUrl);
                }
                clickViews.add(videoCoverImageView);
            }

            //视频开启广告
            if (ad.getVastVideoConfig() != null) {
                // For a video ad, a media view replaces the cover image in the same parent,
                // reusing its layout params, and is appended as the last child of that parent.
                TPInnerMediaView mediaView = new TPInnerMediaView(context);
                ViewGroup.LayoutParams lp = videoCoverImageView.getLayoutParams();
                ViewParent zoroVideoParent = videoCoverImageView.getParent();
                if (zoroVideoParent != null) {
                    ((ViewGroup) zoroVideoParent).removeView(videoCoverImageView);
                    // mediaView
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    ((ViewGroup) zoroVideoParent).addView(mediaView, lp);
                    // swap the cover image for the media view in the click views
                    if (clickViews.contains(videoCoverImageView)) {
                        // Keeps the click list pointing at the view actually shown, since the
                        // cover image has been removed from the layout.
                        clickViews.remove(videoCoverImageView);
                        clickViews.add(mediaView);
                    }
                }
            }
        }
        return view;
    }


    /**
     * Picks the layout name matching the ad size.
     */
    private String getLayoutNameBySize(int width, int height) {
        // Unmatched sizes fall back to the 320x50 layout; for example 468x60 returns this name,
        // while 728x90 shares the 320x90 layout.
        String name = "tp_innerlayout_native_banner_ad";
        if (width == 320 && height == 50) {
            name = "tp_innerlayout_native_banner_ad";
        } else if (width == 320 && height == 90) {
            name = "tp_innerlayout_native_banner_90_ad";
        } else if (width == 300 && height == 250) {
            name = "tp_innerlayout_native_banner_250_ad";
        } else if (width == 728 && height == 90) {
            name = "tp_innerlayout_native_banner_90_ad";
        }
        return name;
    }

    /**
     * Returns the live field itself, so the caller sees every view collected by all earlier calls
     * on this instance.
     */
    public ArrayList<View> getClickViews() {
        return clickViews;
    }
}
