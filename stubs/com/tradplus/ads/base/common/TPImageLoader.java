// Stand-in for TradPlus' TPImageLoader (com.tradplus.ads, not served here): loads ad images with Glide.
package com.tradplus.ads.base.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class TPImageLoader {

    private static final TPImageLoader INSTANCE = new TPImageLoader();

    public static TPImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, String url) {
        if (imageView != null && url != null && !url.isEmpty()) {
            Glide.with(imageView).load(url).into(imageView);
        }
    }
}
