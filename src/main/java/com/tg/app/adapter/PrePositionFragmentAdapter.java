/*
 * The preset grid of the live view's preset page; its snapshots are cached under its own tag.
 */
package com.tg.app.adapter;

import android.content.Context;

public class PrePositionFragmentAdapter extends PrePositionAdapter {
    public static final String TAG = "PrePositionFragmentAdapter";

    public PrePositionFragmentAdapter(Context context, PrePositionListener listener) {
        super(context, listener);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
