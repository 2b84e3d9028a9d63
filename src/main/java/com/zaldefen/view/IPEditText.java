/*
 * Builds an IPv4 entry out of four numeric boxes separated by dot labels. Each box sends its edits
 * to onPartChanged and its key presses to onPartKey, which clamp or strip the text, move focus
 * between boxes and notify the single watcher. The settingText flag, shared with setIpText, stops
 * text written by the code from being handled as typing. getIpText and setIpText convert between
 * the boxes and a dotted string, and both check it with isValidIp.
 */
package com.zaldefen.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Four number boxes for an IPv4 address. Each box takes up to three digits; a value above 255 is cut
 * back to 255, and typing the third digit (or a dot) moves on to the next box. getIpText gives the
 * address only when all four boxes hold a number, else "".
 */
public class IPEditText extends LinearLayout {

    public interface IpEditTextWatcher {
        void change();
    }

    private final EditText[] parts = new EditText[4];
    private IpEditTextWatcher watcher;
    /**
     * True while the code itself rewrites box text. The afterTextChanged call that such a rewrite
     * triggers then returns at once instead of clamping, moving focus or notifying again.
     */
    private boolean settingText;

    public IPEditText(Context context) {
        this(context, null);
    }

    public IPEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IPEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 4; i++) {
            EditText edit = new EditText(context);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            edit.setGravity(Gravity.CENTER);
            edit.setBackground(null);
            edit.setSingleLine(true);
            parts[i] = edit;
            // Zero width with weight 1 splits the row evenly among the four boxes, while each dot
            // takes only its own width.
            addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i < 3) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            final int index = i;
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onPartChanged(index, s);
                }
            });
            edit.setOnKeyListener((v, keyCode, event) -> onPartKey(index, keyCode, event));
        }
    }

    private void onPartChanged(int index, Editable s) {
        if (settingText) {
            return;
        }
        String text = s.toString();
        // A typed dot is removed and focus moves on, so "12." leaves "12" and jumps to the next
        // box. In the last box, index + 1 is 4, which focusPart ignores.
        if (text.contains(".")) {
            settingText = true;
            s.replace(0, s.length(), text.replace(".", ""));
            settingText = false;
            focusPart(index + 1);
        } else if (!text.isEmpty() && Integer.parseInt(text) > 255) {
            settingText = true;
            s.replace(0, s.length(), "255");
            settingText = false;
        }
        if (s.length() == 3) {
            focusPart(index + 1);
        }
        // The watcher hears every typed change, whether or not the address is complete yet.
        if (watcher != null) {
            watcher.change();
        }
    }

    private boolean onPartKey(int index, int keyCode, KeyEvent event) {
        // delete in an empty box goes back to the box before
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && parts[index].getText().length() == 0 && index > 0) {
            focusPart(index - 1);
            // Returning true consumes the delete key, so the empty box does not also handle it.
            return true;
        }
        return false;
    }

    private void focusPart(int index) {
        // Disabled boxes never take focus. The cursor is placed at the end so that further typing
        // appends.
        if (index >= 0 && index < 4 && isEnabled()) {
            parts[index].requestFocus();
            parts[index].setSelection(parts[index].getText().length());
        }
    }

    public void setIpEditTextWatcher(IpEditTextWatcher watcher) {
        this.watcher = watcher;
    }

    /** Whether the boxes can be edited (static addressing) or only shown (DHCP). */
    public void setFocusValid(boolean valid) {
        // focusPart checks the container's enabled state before it moves focus.
        setEnabled(valid);
        for (EditText part : parts) {
            part.setEnabled(valid);
            part.setFocusable(valid);
            part.setFocusableInTouchMode(valid);
        }
    }

    /** Fills the boxes from "a.b.c.d"; anything that is not a valid address clears them. */
    public void setIpText(String ip) {
        // isValidIp guarantees four parts here; null or any other text gives four empty strings.
        String[] split = isValidIp(ip) ? ip.trim().split("\\.") : new String[]{"", "", "", ""};
        // The guard lets the boxes be filled without clamping or jumping focus. The watcher is
        // then called once, even when the text did not change.
        settingText = true;
        for (int i = 0; i < 4; i++) {
            parts[i].setText(split[i]);
        }
        settingText = false;
        if (watcher != null) {
            watcher.change();
        }
    }

    /** The address in the boxes, or "" unless each box holds a number from 0 to 255. */
    public String getIpText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i].getText().toString().trim());
        }
        String ip = sb.toString();
        // An empty box gives a string such as "1..3.4", which fails the check.
        return isValidIp(ip) ? normalize(ip) : "";
    }

    private static String normalize(String ip) {
        String[] split = ip.split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(Integer.parseInt(split[i]));
        }
        return sb.toString();
    }

    /** Whether text is four dot-separated numbers, each 0 to 255 and at most three digits. */
    public static boolean isValidIp(@Nullable String text) {
        if (text == null) {
            return false;
        }
        // The limit of -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
        // refused instead of counting as four.
        String[] split = text.trim().split("\\.", -1);
        if (split.length != 4) {
            return false;
        }
        for (String part : split) {
            // At most three digits keeps parseInt far from overflow. "256" passes this test and is
            // refused below.
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
