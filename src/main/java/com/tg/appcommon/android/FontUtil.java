package com.tg.appcommon.android;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * Fonts of the app's text: the medium weight, and a hint smaller than the typed text.
 */
public class FontUtil {

    private static Typeface medium;

    public static Typeface getMedium() {
        if (medium == null) {
            medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return medium;
    }

    /** Shows the field's current hint at sizeSp. */
    public static void SetEditTextHintFontSize(EditText editText, int sizeSp) {
        if (editText == null || editText.getHint() == null) {
            return;
        }
        SetEditTextHintFontSize(editText, sizeSp, editText.getHint().toString());
    }

    /** Sets hint as the field's hint, shown at sizeSp. */
    public static void SetEditTextHintFontSize(EditText editText, int sizeSp, String hint) {
        if (editText == null || hint == null) {
            return;
        }
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(ss);
    }

    /** Sets the string resId as the field's hint, shown at sizeSp. */
    public static void SetEditTextHintFontSize(EditText editText, int sizeSp, int resId) {
        if (editText == null) {
            return;
        }
        SetEditTextHintFontSize(editText, sizeSp, editText.getContext().getString(resId));
    }
}
