package com.brirolin.base.toolkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The system clipboard. */
public class ClipboardUtils {

    public static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** Empties the clipboard, e.g. after a share code was taken from it. */
    public static void clear(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.clearPrimaryClip();
        }
    }
}
