/*
 * Wraps a BottomSheetDialog instead of extending one: the constructor builds the dialog, inflates
 * the subclass layout, sets it as content and then calls initView, and the public methods forward
 * to the dialog. Both abstract methods are called from this constructor, so they run before the
 * subclass's own field initializers and constructor body and must not rely on subclass fields.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A material bottom sheet whose content the subclass names in getContentView and sets up in
 * initView, after the content is in the sheet. object is whatever the subclass was given to set up
 * with (for example the device's features).
 */
public abstract class TGBottomSheetDialog {

    protected final Context context;
    protected final BottomSheetDialog bottomSheetDialog;
    protected final Object object;
    protected View contentView;

    public TGBottomSheetDialog(@NonNull Context context) {
        this(context, null, null);
    }

    public TGBottomSheetDialog(@NonNull Context context, @Nullable Integer themeResId, @Nullable Object object) {
        this.context = context;
        this.object = object;
        // A null themeResId uses the dialog's default theme; any other value is passed on as the
        // theme.
        bottomSheetDialog = themeResId == null ? new BottomSheetDialog(context) : new BottomSheetDialog(context, themeResId);
        // The content is inflated with no parent, so the sheet that receives it in the next line
        // decides its layout.
        contentView = LayoutInflater.from(context).inflate(getContentView(), null);
        bottomSheetDialog.setContentView(contentView);
        // initView runs only after setContentView, so views looked up in it are already inside the
        // sheet.
        initView(contentView);
    }

    @LayoutRes
    protected abstract int getContentView();

    protected abstract void initView(@NonNull View view);

    public BottomSheetDialog getBottomSheetDialog() {
        return bottomSheetDialog;
    }

    public void show() {
        bottomSheetDialog.show();
    }

    public void dismiss() {
        bottomSheetDialog.dismiss();
    }

    public boolean isShowing() {
        return bottomSheetDialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        bottomSheetDialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        bottomSheetDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        bottomSheetDialog.setOnDismissListener(listener);
    }
}
