/*
 * Horizontal bar with one single-line TextView whose text scrolls endlessly. updateContent sets
 * the text, and a tap opens an AlertDialog with the whole text. The dialog is kept in a field so
 * that dismissDialogIfNeeded can close it from outside, and so that a new tap replaces it.
 */
package com.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with an urgent notice scrolling across it. Tapping it shows the whole notice in a dialog.
 */
public class MarqueeAlertView extends LinearLayout {

    private final TextView contentView;
    private String content;
    private AlertDialog dialog;

    public MarqueeAlertView(Context context) {
        this(context, null);
    }

    public MarqueeAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFF3E0);
        // Padding is 8 dp top and bottom and 16 dp at the sides, turned into pixels with the
        // screen density.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        contentView = new TextView(context);
        contentView.setTextColor(0xFFE65100);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever.
        contentView.setMarqueeRepeatLimit(-1);
        // A marquee only scrolls while the TextView is selected, so it is selected here and again
        // after each text change.
        contentView.setSelected(true);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> showDialog());
    }

    public void updateContent(String content) {
        this.content = content;
        contentView.setText(content);
        contentView.setSelected(true);
    }

    public String getContent() {
        return content;
    }

    /** Moves the bar down by the given top margin, e.g. below the status bar. */
    public void updateTopMargin(int topMargin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the bar is attached, or inside a parent whose params carry no margins, this test
        // fails and the call does nothing.
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).topMargin = topMargin;
            setLayoutParams(lp);
        }
    }

    private void showDialog() {
        // A null or empty notice has nothing to show, so the tap is ignored.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Closes any earlier dialog first so repeated taps do not stack dialogs.
        dismissDialogIfNeeded();
        dialog = new AlertDialog.Builder(getContext())
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }

    public void dismissDialogIfNeeded() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next tap always builds a fresh one.
        dialog = null;
    }
}
