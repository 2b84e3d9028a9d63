/*
 * Puts the given view in a dialog themed with ActionSheetDialogStyle. The window gets a
 * transparent background, bottom gravity, full width and a height that wraps the content. show
 * sets the same size again once the dialog is on screen.
 */
package com.zaldefen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.module.commonui.R;

/**
 * A dialog that shows the given view across the full width at the bottom of the screen.
 */
public class BottomFullDialog extends Dialog {

    /**
     * The same view passed to setContentView, kept so subclasses and callers can find child views
     * in it.
     */
    protected final View contentView;

    public BottomFullDialog(@NonNull Context context, @NonNull View contentView) {
        super(context, R.style.ActionSheetDialogStyle);
        this.contentView = contentView;
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Transparent so only the content view's own background shows, not the window
            // background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Whether a touch outside the content closes the dialog. */
    public void setOnTouchDismiss(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Set again after super.show(), so the dialog keeps full width and content height once
            // its window is shown.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
