/*
 * Builds a bottom sheet in code: a padded white column holding a centred title and a container of
 * rows. setData rebuilds one RadioButton per item. The checked row is tracked only in
 * selectedIndex, and applySelection copies it onto the buttons, since the buttons are not in a
 * RadioGroup. A tap goes through onItemClick: it sets the selection, dismisses the sheet, then
 * calls the listener.
 */
package com.tg.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with a title and one radio row per item. Tapping a row checks it, closes the sheet
 * and tells the listener that item's action and text.
 */
public class BottomRadioButtonSheetListDialog {

    public static class BottomSheetItem {
        public final int action;
        public final String text;

        public BottomSheetItem(int action, String text) {
            this.action = action;
            this.text = text;
        }
    }

    public interface BottomSheetClickListener {
        void onClick(int action, String text);
    }

    private final Context context;
    private final BottomSheetDialog dialog;
    private final TextView titleView;
    private final LinearLayout itemsLayout;
    private final List<BottomSheetItem> items = new ArrayList<>();
    private final List<RadioButton> buttons = new ArrayList<>();
    private BottomSheetClickListener clickListener;
    /**
     * -1 means none. setData keeps this value and applySelection reapplies it to the new rows.
     */
    private int selectedIndex = -1;

    public BottomRadioButtonSheetListDialog(@NonNull Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // 16 dp of padding on every side.
        int pad = (int) (16 * density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        // The single-argument setTextSize takes its value in sp.
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setData(List<BottomSheetItem> data) {
        items.clear();
        // buttons is cleared with items so the index of each button matches its item.
        buttons.clear();
        itemsLayout.removeAllViews();
        if (data != null) {
            items.addAll(data);
        }
        // Each row is 52 dp tall.
        int h = (int) (52 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index is kept for the click lambda.
            final int index = i;
            RadioButton button = new RadioButton(context);
            button.setText(items.get(i).text);
            // Right-to-left direction puts the radio circle at the start, now the right edge. END
            // gravity then resolves to the left, so the text sits at the left.
            button.setLayoutDirection(android.view.View.LAYOUT_DIRECTION_RTL);
            button.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            button.setOnClickListener(v -> onItemClick(index));
            buttons.add(button);
            itemsLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
        // Re-checks the kept selection on the newly built rows.
        applySelection();
    }

    /** Checks the row at index; -1 or an index outside the rows checks none. */
    public void setSelectedIndex(int index) {
        // Any index outside the current items becomes -1, so no row is checked.
        selectedIndex = index >= 0 && index < items.size() ? index : -1;
        applySelection();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void applySelection() {
        for (int i = 0; i < buttons.size(); i++) {
            // Every button is set, so at most one stays checked.
            buttons.get(i).setChecked(i == selectedIndex);
        }
    }

    private void onItemClick(int index) {
        // The row is checked before the sheet closes, and the listener runs after dismiss with the
        // item at that index.
        setSelectedIndex(index);
        dialog.dismiss();
        if (clickListener != null) {
            BottomSheetItem item = items.get(index);
            clickListener.onClick(item.action, item.text);
        }
    }

    public void setClickListener(BottomSheetClickListener listener) {
        clickListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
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
