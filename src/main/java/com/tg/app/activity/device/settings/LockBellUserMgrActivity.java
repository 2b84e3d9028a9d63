/*
 * Loads the user list of a lock bell device from the backend, shows it in a list, and lets a user
 * be renamed through a dialog. onCreate reads the settings and device objects from the intent,
 * then getUsers fetches the list on an IO thread and refills the shared users list on the main
 * thread. Tapping a row opens the rename dialog, whose listener wires its buttons and stores its
 * text field in nickNameEdit. Confirming sends updateUsers, and only a successful reply patches
 * the matching entry in users. Going back returns the settings object as the activity result.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.LockBellViewActivity;
import com.tg.app.adapter.LockBellUerAdapter;
import com.tg.app.fragment.LockBellUpdateUserDialogFragment;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LockBellUserBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockBellUserMgrActivity extends DeviceSettingsBaseActivity {
    private DeviceSettingsInfo deviceSettingsInfo;
    private DeviceItem deviceItem;
    /**
     * Shared by the adapter and the network callbacks; it is only changed in place, so the adapter
     * built in initView keeps seeing the current contents.
     */
    private final ArrayList<LockBellUserBean> users = new ArrayList<>();
    private LockBellUerAdapter adapter;
    /**
     * Null until a rename dialog has been bound; each new dialog replaces it, so confirm always
     * reads the field of the latest dialog.
     */
    private EditText nickNameEdit;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockbell_user_mgr);
        // The adapter is created over the still empty users list, which getUsers fills later.
        initView();

        Intent it = getIntent();
        deviceSettingsInfo = it.getParcelableExtra("settings_ext_device_info");
        deviceItem = it.getParcelableExtra("ext_device_info");

        // The caller must pass "settings_ext_device_info", because its uuid is read at once to
        // load the users.
        getUsers(deviceSettingsInfo.uuid);
        backClickEvent();

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void initView() {
        adapter = new LockBellUerAdapter(users, this);
        ListView lv = findViewById(R.id.user_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((adapterView, view, i, l) -> onUserItemClick(adapterView, view, i, l));
    }

    @Override
    protected boolean onBackClick() {
        Intent it = new Intent();
        // The same settings object received at start is handed back; renames are stored on the
        // server, not in it.
        it.putExtra("settings_ext_device_info", deviceSettingsInfo);
        setResult(RESULT_OK, it);
        return super.onBackClick();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void onUserItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0..size-1 are ignored, e.g. with three users a position of 3 does
        // nothing.
        if (users.size() > 0 && position >= 0 && position < users.size()) {
            final LockBellUserBean bean = users.get(position);
            TGLog.d("userId:" + bean.getUserId() + ", userName:" + bean.getUsername());
            showPopupWindow(LockBellUserMgrActivity.this, bean);
        }
    }

    private void cancelUpdateDialog(LockBellUpdateUserDialogFragment dialog, View view) {
        // The keyboard is hidden with the tapped button's window token while the dialog is still
        // showing, then the dialog is closed.
        hideKeyboard(view);
        dialog.dismiss();
    }

    /**
     * Runs from the dialog listener with the dialog's root view, connecting both buttons to this
     * user and preparing the name field.
     */
    private void bindUpdateDialog(LockBellUserBean bean, LockBellUpdateUserDialogFragment dialog, View view) {
        view.findViewById(R.id.btn_pos).setOnClickListener(v -> confirmUsernameUpdate(bean, dialog, v));
        view.findViewById(R.id.btn_neg).setOnClickListener(v -> cancelUpdateDialog(dialog, v));
        nickNameEdit = view.findViewById(R.id.edt_scan_qrcode_uuid);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        nickNameEdit.requestFocus();
        String username = bean.getUsername();
        // An empty current name leaves the field blank instead of prefilling it.
        if (!StringUtils.isEmpty(username)) {
            nickNameEdit.setText(username);
            nickNameEdit.setSelection(nickNameEdit.length()); //将光标移至文字末尾
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showPopupWindow(@NonNull Activity parent, LockBellUserBean bean) {
        LockBellUpdateUserDialogFragment updateUserDialog = LockBellUpdateUserDialogFragment.newInstance();
        updateUserDialog.setDialogListener(v -> bindUpdateDialog(bean, updateUserDialog, v));
        // The dialog is shown through the platform fragment manager, tagged with the simple name
        // of LockBellViewActivity.
        updateUserDialog.show(parent.getFragmentManager(), LockBellViewActivity.class.getSimpleName());
        // The keyboard is shown 200 ms later on the UI thread, after the dialog has had time to
        // appear and focus the field.
        TGThreadPool.executeOnUiThreadDelayed(() -> showKeyboard(), 200);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) LockBellUserMgrActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so if it is already visible this call hides
        // it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void updateUsernameInList(int userid, String username) {
        // Linear search by user id that stops at the first match; if no id matches, nothing
        // changes and the list is not refreshed.
        for (int i = 0, size = users.size(); i < size; i++) {
            if (userid == users.get(i).getUserId()) {
                users.get(i).setUsername(username);
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    private void confirmUsernameUpdate(LockBellUserBean bean, LockBellUpdateUserDialogFragment dialog, View view) {
        if (nickNameEdit != null) {
            String toString = nickNameEdit.getText().toString();
            // An empty name shows a toast and keeps the dialog open; otherwise the dialog closes
            // before the server answers.
            if (StringUtils.isEmpty(toString)) {
                TGToast.showToast(R.string.change_nick_name_is_empty);
            } else {
                updateUsers(deviceSettingsInfo.uuid, bean.getUserId(), toString);
                hideKeyboard(view);
                dialog.dismiss();
            }
        }
    }

    /**
     * Callbacks run on the main thread, so the list and the views can be changed directly.
     */
    public void getUsers(String uuid) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uuid", uuid);
        TGHttp.getInstance()
                .lockBellUsers(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<LockBellUserBean>>() {
                    @Override
                    public void onSuccess(List<LockBellUserBean> content) {
                        TGLog.d("content = " + content.size());
                        // The list is emptied before refilling, so a second load replaces the
                        // entries rather than appending to them.
                        users.clear();
                        if (content.size() > 0) {
                            users.addAll(content);
                        }
                        // Exactly one of the empty-state layout and the list is visible, chosen by
                        // whether any user came back.
                        findViewById(R.id.no_user_linearlayout).setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
                        findViewById(R.id.user_list).setVisibility(users.size() == 0 ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                        TGToast.showToast(error);
                        // Any load failure shows the message and closes the screen, since there is
                        // no list to manage.
                        finish();
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.d("errorInfo = " + errorInfo);
                        TGToast.showToast(errorInfo);
                        finish();
                    }
                });
    }

    public void updateUsers(String uuid, int userId, String username) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uuid", uuid);
        // All parameters are strings, so the user id is sent as its decimal text, e.g. 7 becomes
        // "7".
        paramsMap.put("user_id", String.valueOf(userId));
        paramsMap.put("username", username);
        TGHttp.getInstance()
                .updateLockBellUsers(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean content) {
                        // The local entry takes the name that was sent, without reloading the list
                        // from the server.
                        updateUsernameInList(userId, username);
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                        // On failure the old name stays in the list; the dialog has already been
                        // dismissed, so only the toast reports it.
                        TGToast.showToast(error);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.d("errorInfo = " + errorInfo);
                        TGToast.showToast(errorInfo);
                    }
                });
    }
}
