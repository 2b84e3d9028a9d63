/*
 * Builds its spinner-and-message box in code when the dialog is first created. The message is kept
 * in a field, so setMsg can be called before or after that.
 */
package com.zaldefen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.module.commonui.R;

/**
 * A small dark box with a spinner and a message, in the middle of the screen.
 */
public class LoadingDialog extends Dialog {

    private TextView msgView;
    private CharSequence msg;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
        // A touch outside the box does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(getContext()));
        msgView = new TextView(getContext());
        msgView.setTextColor(Color.WHITE);
        msgView.setGravity(Gravity.CENTER);
        box.addView(msgView);
        setContentView(box);
        // msgView exists only from here on, so a message set before the dialog was created is
        // shown now.
        applyMsg();
    }

    public void setMsg(int resId) {
        // Looks the string up and then follows the same path as plain text.
        setMsg(getContext().getString(resId));
    }

    public void setMsg(CharSequence msg) {
        this.msg = msg;
        applyMsg();
    }

    public CharSequence getMsg() {
        return msg;
    }

    /**
     * Before onCreate, msgView is null and only the field is kept. A null or empty message hides
     * the text view, leaving just the spinner in the box.
     */
    private void applyMsg() {
        if (msgView != null) {
            msgView.setText(msg);
            msgView.setVisibility(msg == null || msg.length() == 0 ? TextView.GONE : TextView.VISIBLE);
        }
    }
}
