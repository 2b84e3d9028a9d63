package com.tg.appcommon.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.module.appcommon.R;

/**
 * The app's alert dialog: a title, a message and up to two buttons, built in a chain
 * (new TGAlertDialog(ctx).builder().setTitle(..).setMessage(..).setPositiveButton(..).show()).
 * A custom layout may be given; it uses the ids lLayout_bg, txt_title, txt_msg, btn_neg,
 * btn_pos (and img_line), each optional. A button click runs its listener and closes the dialog.
 */
public class TGAlertDialog {

    private final Context context;
    private Dialog dialog;
    private View layout;
    private TextView titleView;
    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;
    private View lineView;
    private boolean showButtons = true;

    public TGAlertDialog(Context context) {
        this.context = context;
    }

    public TGAlertDialog builder() {
        return builder(R.layout.core_alert_dialog, false, false, 0.8f, 0f);
    }

    public TGAlertDialog builder(int layoutId) {
        return builder(layoutId, false);
    }

    /** isBottom: a sheet across the bottom of the screen instead of a centred box. */
    public TGAlertDialog builder(int layoutId, boolean isBottom) {
        return builder(layoutId, isBottom, false, isBottom ? 1.0f : 0.8f, 0f);
    }

    /**
     * fullHeight: the dialog fills the screen's height; widthRatio: width as a share of the
     * screen's; heightRatio: share of the screen's height when above 0 and below 1.
     */
    public TGAlertDialog builder(int layoutId, boolean isBottom, boolean fullHeight, float widthRatio, float heightRatio) {
        layout = LayoutInflater.from(context).inflate(layoutId, null);
        titleView = layout.findViewById(R.id.txt_title);
        messageView = layout.findViewById(R.id.txt_msg);
        negativeView = layout.findViewById(R.id.btn_neg);
        positiveView = layout.findViewById(R.id.btn_pos);
        lineView = layout.findViewById(R.id.img_line);
        if (titleView != null) titleView.setVisibility(View.GONE);
        if (messageView != null) messageView.setVisibility(View.GONE);
        if (negativeView != null) negativeView.setVisibility(View.GONE);
        if (positiveView != null) positiveView.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.alert_dialog);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = (int) (dm.widthPixels * (widthRatio > 0 ? Math.min(widthRatio, 1f) : 0.8f));
            int height = fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (heightRatio > 0 && heightRatio < 1 ? (int) (dm.heightPixels * heightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = isBottom ? Gravity.BOTTOM : Gravity.CENTER;
            window.setAttributes(lp);
        }
        return this;
    }

    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener closing(View.OnClickListener listener) {
        return v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        };
    }

    public TGAlertDialog setTitle(int resId) {
        return setTitle(context.getString(resId));
    }

    public TGAlertDialog setTitle(CharSequence title) {
        setText(titleView, title);
        return this;
    }

    /** A title that can be tapped, e.g. as the first choice of a small menu. */
    public TGAlertDialog setTitle(CharSequence title, View.OnClickListener listener) {
        setTitle(title);
        if (titleView != null) {
            titleView.setOnClickListener(closing(listener));
        }
        return this;
    }

    public TGAlertDialog setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    /** Links in the message (e.g. a clickable span) can be tapped. */
    public TGAlertDialog setMessage(CharSequence message) {
        setText(messageView, message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public TGAlertDialog setMessage(int resId, View.OnClickListener listener) {
        return setMessage(context.getString(resId), listener);
    }

    public TGAlertDialog setMessage(CharSequence message, View.OnClickListener listener) {
        setMessage(message);
        if (messageView != null) {
            messageView.setOnClickListener(closing(listener));
        }
        return this;
    }

    public TGAlertDialog setPositiveButton(int resId) {
        return setPositiveButton(context.getString(resId), null);
    }

    public TGAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    public TGAlertDialog setPositiveButton(CharSequence text) {
        return setPositiveButton(text, null);
    }

    public TGAlertDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setText(positiveView, text);
        if (positiveView != null) {
            positiveView.setOnClickListener(closing(listener));
        }
        return this;
    }

    public TGAlertDialog setNegativeButton(int resId) {
        return setNegativeButton(context.getString(resId), null);
    }

    public TGAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    public TGAlertDialog setNegativeButton(CharSequence text) {
        return setNegativeButton(text, null);
    }

    public TGAlertDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setText(negativeView, text);
        if (negativeView != null) {
            negativeView.setOnClickListener(closing(listener));
        }
        return this;
    }

    /** A dialog without buttons (it closes by code, or by back when cancelable). */
    public TGAlertDialog noButtons() {
        showButtons = false;
        return this;
    }

    public TGAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public TGAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public TGAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getView() {
        return layout;
    }

    public TextView getMessageTextView() {
        return messageView;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
        }
    }

    /** Cancels the dialog (its cancel listener runs, then it is dismissed). */
    public void cancel() {
        if (dialog != null) {
            try {
                dialog.cancel();
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
        }
    }

    /**
     * Shows the dialog, unless its activity is finishing. Without any button text given, one
     * positive button closes it (unless noButtons was asked).
     */
    public void show() {
        if (dialog == null) {
            builder();
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        boolean hasPositive = positiveView != null && positiveView.getVisibility() == View.VISIBLE;
        boolean hasNegative = negativeView != null && negativeView.getVisibility() == View.VISIBLE;
        if (!showButtons) {
            if (positiveView != null) positiveView.setVisibility(View.GONE);
            if (negativeView != null) negativeView.setVisibility(View.GONE);
            if (lineView != null) lineView.setVisibility(View.GONE);
        } else if (!hasPositive && !hasNegative && positiveView != null) {
            setPositiveButton(R.string.core_dialog_ok, null);
        }
        dialog.show();
    }

    /** The lamp's floating-window notice; close runs when it is closed. */
    public static TGAlertDialog openLampDialog(Context context, View.OnClickListener close) {
        TGAlertDialog alert = new TGAlertDialog(context).builder()
                .setTitle(R.string.core_lamp_floating_title)
                .setMessage(R.string.core_lamp_floating_msg)
                .setPositiveButton(R.string.core_dialog_close, close);
        alert.setCanceledOnTouchOutside(true);
        alert.getDialog().setOnCancelListener(d -> {
            if (close != null) {
                close.onClick(alert.getView());
            }
        });
        alert.show();
        return alert;
    }
}
