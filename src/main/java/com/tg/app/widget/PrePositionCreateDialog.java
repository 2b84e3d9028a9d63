/*
 * builder must run before show, because show uses the dialog that builder creates. The edit text
 * and image view are made in the constructor, so setEditText and setImageBitmap work before or
 * after builder. The listener is read only when OK is pressed, so it may be set at any time before
 * then. Either button closes the dialog.
 */
package com.tg.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tg.app.R;

/**
 * Asks the name of a new preset position, over a snapshot of where the lens looks. OK hands a
 * non-empty name to the listener.
 */
public class PrePositionCreateDialog {

    public interface OnNameListener {
        void onName(String name);
    }

    private final Context context;
    private final EditText editText;
    private final ImageView imageView;
    private OnNameListener listener;
    private AlertDialog dialog;

    public PrePositionCreateDialog(Context context) {
        this.context = context;
        // Created up front so text and snapshot can be set before the dialog is built.
        editText = new EditText(context);
        imageView = new ImageView(context);
    }

    /** mode_switch is the lamp's switch-position list; others the camera's preset list. */
    public PrePositionCreateDialog builder(String mode) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(imageView);
        layout.addView(editText);
        dialog = new AlertDialog.Builder(context)
                .setTitle("mode_switch".equals(mode) ? R.string.pre_position_setting_pos : R.string.pre_position_setting)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Surrounding spaces are dropped, so "  Door " becomes "Door" and a name of
                    // only spaces becomes empty and is ignored.
                    String name = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(name) && listener != null) {
                        listener.onName(name);
                    }
                })
                .create();
        return this;
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setListener(OnNameListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
