/*
 * Shows a short message in a popup anchored to the bottom of the screen, and hides it again. Both
 * actions are posted to the UI thread, so callers may use any thread. One PopupWindow is created
 * on first show and reused afterwards.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;

public class LostFilePopupWindowHelper {
    private PopupWindow popupWindow;

    /**
     * The text is set only when the window is first created, so later calls keep the first
     * message. The popup is shown only for an Activity context that is neither destroyed nor
     * finishing, and only if not already visible.
     */
    private void showPopup(Context context, @StringRes int resId) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_msgtoast, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            TextView textView = contentView.findViewById(R.id.msgtv);
            textView.setText(resId);
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                if (popupWindow != null && !popupWindow.isShowing()) {
                    // Anchored at the bottom with a 50-pixel vertical offset.
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 50);
                }
            }
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void hide() {
        TGThreadPool.executeOnUiThread(this::dismissPopup);
    }

    public void show(Context context, @StringRes int resId) {
        TGThreadPool.executeOnUiThread(() -> showPopup(context, resId));
    }
}
