/*
 * Wraps the keyboard's input connection so that a one-character delete on an empty box becomes a
 * DEL key down and up, which key listeners then see even though there is no text to remove. Any
 * other delete request goes through to the normal connection unchanged.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The verify-code box: a delete key pressed on an empty box still reaches the key listener, so the
 * code view can step back to the box before.
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection base = super.onCreateInputConnection(outAttrs);
        // The parent returns null when the view takes no text input, and there is then nothing to
        // wrap.
        if (base == null) {
            return null;
        }
        return new InputConnectionWrapper(base, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // This matches only a plain backspace (one character before the cursor, none
                // after) on empty text; length() here is the edit text's own length.
                if (beforeLength == 1 && afterLength == 0 && length() == 0) {
                    // The up event is sent only if the down event was accepted, and true is
                    // returned only when both were accepted.
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
