/*
 * Builds a bottom sheet in code: a white column with a container of choice rows and a fixed cancel
 * row. Each BottomSheetItem carries its own mutable selected flag, and that flag is the selection.
 * setSelectedIndex rewrites the flags and rebuild recreates every row from them, so text colour
 * and check mark always match the flags. A tap marks the item, dismisses the sheet and reports its
 * action, text and id. setLampData turns lamp sounds into ACTION_LAMP items first.
 */
package com.tg.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing choices, each with an optional description and a check mark on the chosen
 * one, and a cancel row. Tapping a choice closes the sheet and tells the listener its action, text
 * and id. from names the screen that opened it.
 */
public class BottomSheetListDialog {

    public static class BottomSheetItem {
        public final int action;
        public final int id;
        public final String text;
        public final String description;
        /**
         * The only mutable field. It holds the selection state that rebuild and getSelectedIndex
         * read.
         */
        public boolean selected;

        public BottomSheetItem(int action, int id, String text) {
            this(action, id, text, null, false);
        }

        public BottomSheetItem(int action, int id, String text, boolean checkable, boolean selected) {
            this(action, id, text, null, selected);
        }

        public BottomSheetItem(int action, int id, String text, String description, boolean selected) {
            this.action = action;
            this.id = id;
            this.text = text;
            this.description = description;
            this.selected = selected;
        }
    }

    public interface BottomSheetClickListener {
        void onClick(int action, String text, int id);
    }

    /** Action reported for a lamp sound row; its id is the row's index. */
    public static final int ACTION_LAMP = 100;

    private final Context context;
    /**
     * Stored as given and only returned by getFrom.
     */
    private final String from;
    private final BottomSheetDialog dialog;
    private final LinearLayout itemsLayout;
    private final List<BottomSheetItem> items = new ArrayList<>();
    private BottomSheetClickListener clickListener;

    public BottomSheetListDialog(@NonNull Context context) {
        this(context, null);
    }

    public BottomSheetListDialog(@NonNull Context context, String from) {
        this.context = context;
        this.from = from;
        dialog = new BottomSheetDialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = row(context.getString(android.R.string.cancel));
        cancel.setGravity(Gravity.CENTER);
        // cancel() rather than dismiss(), so a cancel listener on the dialog runs as well as the
        // dismiss listener.
        cancel.setOnClickListener(v -> dialog.cancel());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        dialog.setContentView(root);
    }

    public String getFrom() {
        return from;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel. For example, 52 at density 2.75 is 143, plus 0.5 is 143.5,
        // which truncates to 143.
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView row(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF222222);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    public void setData(List<BottomSheetItem> data) {
        items.clear();
        if (data != null) {
            // The list is new, but it holds the caller's item objects, so later selection changes
            // set selected on those same objects.
            items.addAll(data);
        }
        rebuild();
    }

    /** Lists lamp sounds by name; a tap reports ACTION_LAMP with the sound's index as id. */
    public void setLampData(List<DeviceBellBean> lamps) {
        List<BottomSheetItem> list = new ArrayList<>();
        if (lamps != null) {
            for (int i = 0; i < lamps.size(); i++) {
                DeviceBellBean bean = lamps.get(i);
                // Uses the sound's name, or its description when the name is null or empty.
                String name = TextUtils.isEmpty(bean.getName()) ? bean.getDescription() : bean.getName();
                // The id is the sound's index in the given list, which is what ACTION_LAMP
                // reports.
                list.add(new BottomSheetItem(ACTION_LAMP, i, name));
            }
        }
        setData(list);
    }

    public List<BottomSheetItem> getData() {
        // Returns the live list. Changes made through it show only after the next setData or
        // setSelectedIndex rebuilds the rows.
        return items;
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < items.size(); i++) {
            // Every flag is rewritten, so -1 or an index out of range clears them all.
            items.get(i).selected = i == index;
        }
        rebuild();
    }

    public void setNoneSelected() {
        setSelectedIndex(-1);
    }

    /** The index of the checked item, or -1. */
    public int getSelectedIndex() {
        // Returns the first flagged item, even if several were passed in as selected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    private void rebuild() {
        // All row views are discarded and rebuilt from the item flags.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final BottomSheetItem item = items.get(i);
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setMinimumHeight(dp(52));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = row(item.text);
            title.setTextColor(item.selected ? 0xFF2F80ED : 0xFF222222);
            texts.addView(title);
            if (!TextUtils.isEmpty(item.description)) {
                TextView desc = row(item.description);
                desc.setTextSize(12);
                desc.setTextColor(0xFF999999);
                texts.addView(desc);
            }
            // Zero width with weight 1 lets the text column take all space left beside the fixed
            // 40 by 24 dp check mark.
            line.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView check = new ImageView(context);
            check.setImageResource(android.R.drawable.checkbox_on_background);
            // INVISIBLE rather than GONE keeps the mark's space, so text widths match whether or
            // not a row is selected.
            check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            line.addView(check, new LinearLayout.LayoutParams(dp(40), dp(24)));
            // The lambda captures the item object rather than its index.
            line.setOnClickListener(v -> onItemClick(item));
            itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onItemClick(BottomSheetItem item) {
        // indexOf finds this item in the list. setSelectedIndex then rebuilds the rows before the
        // sheet is dismissed and the listener runs.
        setSelectedIndex(items.indexOf(item));
        dialog.dismiss();
        if (clickListener != null) {
            clickListener.onClick(item.action, item.text, item.id);
        }
    }

    public void setClickListener(BottomSheetClickListener listener) {
        clickListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
