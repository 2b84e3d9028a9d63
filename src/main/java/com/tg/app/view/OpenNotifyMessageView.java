/*
 * Builds a horizontal row in code, with the tip text on the left and an open button on the right.
 * Callers fetch the button through getButton and attach the action that opens the permission.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.app.R;

/** The band asking to allow notifications, with the button that opens the permission. */
public class OpenNotifyMessageView extends LinearLayout {
    private final Button button;

    public OpenNotifyMessageView(Context context) {
        this(context, null);
    }

    public OpenNotifyMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView text = new TextView(context);
        text.setText(R.string.open_notify_message_tip);
        // Zero width with weight 1 lets the text take all the space the button leaves and wrap
        // inside it.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new Button(context);
        button.setText(R.string.open_notify_message_open);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Button getButton() {
        return button;
    }
}
