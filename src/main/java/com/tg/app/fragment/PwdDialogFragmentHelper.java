/*
 * Shows a password dialog for a lock bell, using an on-screen numeric keypad instead of the system
 * keyboard, and relays the outcome. showPopupWindow creates a new PwdDialogFragment whose view
 * callback wires every control. Keypad taps build inputPassword, which is mirrored into the edit
 * field, and confirm passes that text to the LockBellPwdListener. The owner then calls
 * setPwdResult: 0 shows the unlocked state and closes after two seconds, TIME_OUT shows a timeout
 * dialog, and any other value shows a failure dialog whose retry reopens the popup.
 */
package com.tg.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.base.KeyBoardAdapter;
import com.zaldefen.view.VirtualKeyboardView;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PwdDialogFragmentHelper {
    /**
     * Raw value handed to the window's setSoftInputMode when the views are wired.
     */
    private static final int softInputMode = 3;
    private PwdDialogFragment dialogFragment;
    private GridView keyboardGrid;
    // Keyboard
    private VirtualKeyboardView virtualKeyboard;
    // Keyboard data
    private ArrayList<Map<String, String>> keyboardData;

    private ImageView closeButton;
    private ImageView lockStateIcon;
    private TextView stateInfoText;
    private Button confirmButton;
    private EditText passwordEdit;
    /**
     * Digits typed on the keypad; the edit field is rewritten from this after every tap. It is
     * cleared on close, on confirm and when the field gains focus while empty.
     */
    private String inputPassword = "";

    /**
     * Raised each time retry reopens the popup and reset to 0 on a successful unlock.
     */
    private int failCount = 0;
    private View primaryDivider;
    private View secondaryDivider;
    private DeviceItem deviceItem;

    private Activity activity;

    private LockBellPwdListener lockBellListener;

    /**
     * Hides the input controls while the lock check is pending, so the password cannot be edited
     * or sent again.
     */
    private void showLockingState() {
        confirmButton.setVisibility(View.GONE);
        passwordEdit.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        primaryDivider.setVisibility(View.VISIBLE);
        secondaryDivider.setVisibility(View.VISIBLE);
        lockStateIcon.setImageResource(R.drawable.ic_brirolin_global_icon_input_password_blue);
        stateInfoText.setText(R.string.txt_status_door_locking);
    }

    private void showUnlockedState() {
        confirmButton.setVisibility(View.GONE);
        passwordEdit.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        primaryDivider.setVisibility(View.VISIBLE);
        secondaryDivider.setVisibility(View.VISIBLE);
        lockStateIcon.setImageResource(R.drawable.ic_brirolin_global_icon_unlock_password_blue);  // Unlocked icon
        stateInfoText.setText(R.string.txt_status_lock_opened);
    }

    /**
     * Called from the dialog fragment's view callback, so it runs once per popup and replaces
     * every field below on each reopen.
     */
    private void initViews(Activity activity, View parent) {
        initKeyboard(activity, parent);

        closeButton = parent.findViewById(R.id.img_close);
        lockStateIcon = parent.findViewById(R.id.iv_icon_lock_state);
        stateInfoText = parent.findViewById(R.id.tv_lockbell_state_info);
        closeButton.setOnClickListener(this::onCloseClick);
        confirmButton = (Button) parent.findViewById(R.id.btn_scan_qrcode_next);
        // Stays disabled until the text watcher sees at least six characters.
        confirmButton.setEnabled(false);
        primaryDivider = parent.findViewById(R.id.view1);
        secondaryDivider = parent.findViewById(R.id.view2);

        passwordEdit = (EditText) parent.findViewById(R.id.edt_scan_qrcode_uuid);
        activity.getWindow().setSoftInputMode(softInputMode);

        // Turns off the system keyboard on focus through reflection, so only the virtual keypad
        // enters digits; if the call fails, the error is printed and the system keyboard may still
        // appear.
        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(passwordEdit, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        passwordEdit.setOnFocusChangeListener(this::onEditFocusChange);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();
                // More than five means six or more: "12345" keeps the button disabled and grey,
                // while "123456" enables it in the selected colour. The keypad caps input at eight
                // characters.
                if (string.length() > 5) {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(Color.parseColor("#8B9FBC"));
                }
            }
        });

        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Fills keyboardData before building the adapter, since both the adapter and the tap handler
     * read it by grid position.
     */
    private void initKeyboard(Context context, View parent) {
        virtualKeyboard = parent.findViewById(R.id.virtualKeyboardView);
        keyboardGrid = virtualKeyboard.getGridView();
        fillKeyboardData();
        final KeyBoardAdapter keyBoardAdapter = new KeyBoardAdapter(context, keyboardData);
        keyboardGrid.setAdapter(keyBoardAdapter);
        keyboardGrid.setOnItemClickListener(this::onKeyboardItemClick);
    }

    private void dismissAndShowPasswordLock() {
        dismissDialogFragment();
        notifyPasswordText(ResourcesUtil.getString(R.string.txt_password_lock));
    }

    /**
     * Clears the typed digits so a reopened popup starts empty.
     */
    private void onCloseClick(View v) {
        inputPassword = "";
        dialogFragment.dismiss();
    }

    private void onFailCancel(View v) {
        notifyPasswordText(ResourcesUtil.getString(R.string.txt_password_lock));
    }

    private void onFailRetry(View v) {
        reopenPopupWindow();
    }

    private void notifyPasswordText(String text) {
        if (lockBellListener != null) {
            lockBellListener.setPasswordText(text);
        }
    }

    private void onTimeoutCancel(View v) {
        notifyPasswordText(ResourcesUtil.getString(R.string.txt_password_lock));
    }

    private void onTimeoutSure(View v) {
        notifyPasswordText(ResourcesUtil.getString(R.string.txt_password_lock));
    }

    /**
     * Reads the edit field rather than inputPassword. The locking state is shown even without a
     * listener, but the keypad is hidden and the buffer cleared only when a listener receives the
     * password.
     */
    private void onConfirmClick(View v) {
        showLockingState();
        if (lockBellListener != null) {
            String text = passwordEdit.getText().toString();
            lockBellListener.checkLockBellPassword(text);
            virtualKeyboard.setVisibility(View.GONE);
            inputPassword = "";
        }
    }

    /**
     * Grid positions map to keys: 0 to 8 are digits 1 to 9, 9 is a blank key that adds nothing, 10
     * is 0 and 11 deletes. For example, with "1234", position 2 gives "12343" and position 11 then
     * gives "1234"; once eight digits are held, further digits are ignored.
     */
    private void onKeyboardItemClick(AdapterView<?> parent, View view, int position, long id) {
        TGLog.d("position = " + position);
        String val = keyboardData.get(position).get("name");
        TGLog.d("val = " + val);

        if (position < 11 && position != 9) {
            if (inputPassword.length() < 8) {
                inputPassword = inputPassword + val;
            }
        } else if (position == 11) {
            if (inputPassword.length() > 0) {
                inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
            }
        }

        // Every tap, even on the blank key, rewrites the field from inputPassword and moves the
        // cursor to the end, which also reruns the length check on confirm.
        passwordEdit.setText(inputPassword);
        passwordEdit.setSelection(passwordEdit.length());
    }

    /**
     * Focus brings the virtual keypad back; when the field is empty, the hint and buffer are
     * cleared so typing starts fresh.
     */
    private void onEditFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String str = passwordEdit.getText().toString();
            virtualKeyboard.setFocusable(true);
            virtualKeyboard.setFocusableInTouchMode(true);
            virtualKeyboard.setVisibility(View.VISIBLE);

            if (StringUtils.isEmpty(str)) {
                passwordEdit.setText("");
                passwordEdit.setHint("");
                inputPassword = "";
            }
        }
    }

    /**
     * Builds twelve entries in keypad order: 1 to 9, a blank, 0, and a final blank whose position
     * acts as delete.
     */
    private void fillKeyboardData() {
        keyboardData = new ArrayList<>();
        String tempData;
        for (int i = 1; i < 12 + 1; i++) {
            Map<String, String> item = new HashMap<>();
            if (i < 10) {
                tempData = i + "";
                item.put("name", tempData);
            } else if (i == 10) {
                item.put("name", "");
            } else if (i == 11) {
                tempData = 0 + "";
                item.put("name", tempData);
            } else if (i == 12) {
                item.put("name", "");
            }
            keyboardData.add(item);
        }
    }

    private void requestEditFocus() {
        if (passwordEdit != null) {
            passwordEdit.requestFocus();
        }
    }

    /**
     * Counts the attempt and shows a brand-new dialog on the activity saved by the last
     * setPwdResult or showPopupWindow.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void reopenPopupWindow() {
        failCount++;
        showPopupWindow(activity);
    }

    public interface LockBellPwdListener {
        void checkLockBellPassword(String pwd);

        void setPasswordText(String pwd);
    }

    /**
     * Result code that makes setPwdResult show the timeout dialog.
     */
    public static final int TIME_OUT = 99;
    
    /**
     * Dismisses only while the dialog is showing, so a second call, or a call before showing, does
     * nothing.
     */
    public void dismissDialogFragment() {
        TGLog.d("dismissDialogFragment");
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Affects only the current fragment's dialog, which is read directly, so call this once the
     * dialog has been created.
     */
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        if (dialogFragment != null) {
            Dialog dialog = dialogFragment.getDialog();
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Entry point for the lock's answer; it stores activity so a later retry can reopen the popup
     * on it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setPwdResult(@NonNull Activity activity, int result) {
        TGLog.d("VideoChatUiComponent_#Lock", "setPwdResult result = " + result);
        TGLog.trace("VideoChatUiComponent_#Lock");
        this.activity = activity;
        // A timeout closes the popup and opens a dialog whose buttons both restore only the
        // password-lock text.
        if (TIME_OUT == result) {
            dismissDialogFragment();
            DialogUtil.openLockBellDialog(
                    activity,
                    R.layout.dialog_custom_style2,
                    R.string.txt_lock_faild_timecout,
                    0,
                    R.string.sure,
                    this::onTimeoutSure,
                    this::onTimeoutCancel);
        } else if (0 == result) {
            // On success the dialog stays open showing the unlocked icon, then closes after 2 *
            // 1000 ms and resets the caller's text.
            showUnlockedState();
            failCount = 0;
            TGThreadPool.executeOnUiThreadDelayed(() -> dismissAndShowPasswordLock(), 2 * 1000);
        } else {
            // Any other result, such as 1 or -1, counts as a failure: the popup closes and the
            // caller's text changes. Retry then reopens a fresh popup, while cancel restores the
            // password-lock text.
            this.dismissDialogFragment();
            notifyPasswordText(ResourcesUtil.getString(R.string.doorlock_call_unlock));
            DialogUtil.openLockBellDialog(
                    activity,
                    R.layout.dialog_custom_style2,
                    R.string.txt_lock_faild,
                    R.string.car_local_error_retry,
                    R.string.brirolin_cancel,
                    this::onFailRetry,
                    this::onFailCancel);

        }
    }

    /**
     * Each call makes a new fragment and wires its views in the callback. Focus is requested 500
     * ms later so that onEditFocusChange shows the keypad; requestEditFocus skips the request if
     * the field is still null.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showPopupWindow(@NonNull Activity activity) {
        this.activity = activity;

        dialogFragment = PwdDialogFragment.newInstance();
        dialogFragment.setBlurDialogListener(v -> initViews(activity, v));

        dialogFragment.show(activity.getFragmentManager(), "LockBellViewActivity");
        TGThreadPool.executeOnUiThreadDelayed(() -> requestEditFocus(), 500);
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setLockBellPwdListener(LockBellPwdListener listener) {
        this.lockBellListener = listener;
    }
}
