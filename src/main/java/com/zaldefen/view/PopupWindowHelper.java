package com.zaldefen.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows a layout in a PopupWindow over an activity, dimming the activity's window while it is up.
 * Subclasses fill the content in initView and wire it in setPopupWindowListener; a dismiss listener
 * usually calls setOldAttributes to take the dimming away again.
 */
public abstract class PopupWindowHelper {

    /** The activity window's alpha while a popup is up. */
    public static final float DIM_ALPHA = 0.5f;

    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener onDismissListener;
    /** The activity window's alpha while this popup is up (1 leaves it undimmed). */
    private final float dimAlpha;

    public PopupWindowHelper() {
        this(DIM_ALPHA);
    }

    public PopupWindowHelper(float dimAlpha) {
        this.dimAlpha = dimAlpha;
    }

    /** Fills the content; helpers that wire everything in setPopupWindowListener leave it empty. */
    protected void initView(@NonNull View contentView) {
    }

    /** Called once the popup is shown, to set how it takes touches (see setTouchableImpl). */
    protected void setTouchable() {
    }

    protected abstract void setPopupWindowListener(@NonNull View contentView);

    /** Inflates layoutId and shows it at gravity over parent (or the activity's content when null). */
    public void showPopupWindow(@NonNull Activity activity, @LayoutRes int layoutId, @Nullable View parent, int gravity) {
        showPopupWindow(activity, layoutId, parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /** As above, with the popup's width and height. */
    public void showPopupWindow(@NonNull Activity activity, @LayoutRes int layoutId, @Nullable View parent, int width, int height, int gravity) {
        View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        initView(contentView);
        setPopupWindowListener(contentView);
        setWindowAlpha(activity, dimAlpha);
        View anchor = parent != null ? parent : activity.getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, gravity == 0 ? Gravity.CENTER : gravity, 0, 0);
        setTouchable();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Sets whether the popup takes touches, takes focus, and is closed by a touch outside it. */
    public void setTouchableImpl(boolean touchable, boolean focusable, boolean outsideTouchable) {
        if (popupWindow == null) {
            return;
        }
        popupWindow.setTouchable(touchable);
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.update();
    }

    /** Gives the activity's window its full alpha back. */
    public void setOldAttributes(@Nullable Activity activity) {
        setWindowAlpha(activity, 1f);
    }

    private static void setWindowAlpha(@Nullable Activity activity, float alpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }
}
