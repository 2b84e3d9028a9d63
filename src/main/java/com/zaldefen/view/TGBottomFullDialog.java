package com.zaldefen.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * The bottom full-width dialog the newer screens use: closed by an outside touch unless told not to.
 */
public class TGBottomFullDialog extends BottomFullDialog {

    public TGBottomFullDialog(@NonNull Context context, @NonNull View contentView) {
        super(context, contentView);
        setCanceledOnTouchOutside(true);
    }
}
