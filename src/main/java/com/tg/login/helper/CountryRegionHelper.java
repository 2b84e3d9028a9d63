package com.tg.login.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ImageView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.login.R;

/**
 * The service regions of the login screen: each entry of R.array.country_regionEx names a region
 * and the country codes it serves; R.array.country_region_images holds its image at the same index.
 */
public class CountryRegionHelper {

    /** The region the user picked last (an index into country_regionEx), -1 when none. */
    public static final String PRE_COUNTRY_REGION = "pre_country_region";

    public static void setCountryRegionImage(ImageView imageView, int index) {
        if (imageView == null) {
            return;
        }
        TypedArray images = imageView.getResources().obtainTypedArray(R.array.country_region_images);
        try {
            if (index >= 0 && index < images.length()) {
                imageView.setImageResource(images.getResourceId(index, 0));
            }
        } finally {
            images.recycle();
        }
    }

    /** The region names, without their country lists. */
    public static String[] getRegionNames(Context context) {
        String[] regions = context.getResources().getStringArray(R.array.country_regionEx);
        String[] names = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            int colon = regions[i].indexOf(':');
            names[i] = colon < 0 ? regions[i] : regions[i].substring(0, colon);
        }
        return names;
    }

    public static int getSelectedRegion(Context context) {
        return PreferenceUtil.getInt(context, PRE_COUNTRY_REGION, -1);
    }

    public static void setSelectedRegion(Context context, int index) {
        PreferenceUtil.setInt(context, PRE_COUNTRY_REGION, index);
    }
}
