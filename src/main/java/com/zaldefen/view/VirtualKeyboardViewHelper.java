package com.zaldefen.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Drives a VirtualKeyboardView for a password field: digit keys append to the current text, the
 * delete key removes the last character, and each change goes to the listener with the id of the
 * field the pad was opened for.
 */
public class VirtualKeyboardViewHelper {

    public static final String KEY_DELETE = "del";
    /** Keys in grid order; the empty key does nothing. */
    public static final List<String> KEYS = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE);

    public interface OnInputListener {
        void onInput(int viewId, String value);
    }

    private VirtualKeyboardView keyboardView;
    private OnInputListener listener;
    private int curViewId = View.NO_ID;
    private String curText = "";

    public void initVirtualKeyboardView(Activity activity, VirtualKeyboardView view, OnInputListener listener) {
        this.keyboardView = view;
        this.listener = listener;
        if (view == null) {
            return;
        }
        view.getGridView().setAdapter(new KeyAdapter(activity));
        view.getGridView().setOnItemClickListener((parent, v, position, id) -> onKey(KEYS.get(position)));
        view.getLayoutBack().setOnClickListener(v -> hideVirtualKeyboardView());
    }

    /** Shows the button that hides the pad. */
    public void showLayoutBack() {
        if (keyboardView != null) {
            keyboardView.getLayoutBack().setVisibility(View.VISIBLE);
        }
    }

    /** Keeps Android's own keyboard away from the field, which the pad fills instead. */
    public void hideSoftInputMode(Activity activity, EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showVirtualKeyboardView(int viewId) {
        curViewId = viewId;
        if (keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideVirtualKeyboardView() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    /** The text the field holds now; keys work on it. */
    public void setCurEditText(String text) {
        curText = text == null ? "" : text;
    }

    public String getCurEditText() {
        return curText;
    }

    /** Applies one key to the current text and tells the listener. */
    public void onKey(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        if (KEY_DELETE.equals(key)) {
            if (curText.isEmpty()) {
                return;
            }
            curText = curText.substring(0, curText.length() - 1);
        } else {
            curText = curText + key;
        }
        if (listener != null) {
            listener.onInput(curViewId, curText);
        }
    }

    private static final class KeyAdapter extends BaseAdapter {
        private final Context context;

        KeyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return KEYS.size();
        }

        @Override
        public Object getItem(int position) {
            return KEYS.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            String key = KEYS.get(position);
            tv.setText(KEY_DELETE.equals(key) ? "\u232B" : key);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(22);
            tv.setTextColor(0xFF222222);
            tv.setBackgroundColor(key.isEmpty() ? 0x00000000 : 0xFFFFFFFF);
            tv.setMinHeight((int) (52 * context.getResources().getDisplayMetrics().density));
            return tv;
        }
    }
}
