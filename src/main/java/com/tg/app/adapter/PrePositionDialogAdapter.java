/*
 * The preset grid of the live view's preset dialog; its snapshots are cached under its own tag.
 */
package com.tg.app.adapter;

import android.content.Context;

public class PrePositionDialogAdapter extends PrePositionAdapter {
    public static final String TAG = "PrePositionDialogAdapter";

    public PrePositionDialogAdapter(Context context, PrePositionListener listener) {
        super(context, listener);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
