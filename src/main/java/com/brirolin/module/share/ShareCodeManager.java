/*
 * Singleton that turns share-code text into a device-add flow. recognize posts recognizeInternal
 * to the activity's UI queue; it either reuses a pending code or parses the text, skips uuids
 * already in the caller's list, and shows a non-cancelable dialog. Confirming either sends the
 * code through addDevice, whose success posts the caller's runnable, or stores it in
 * pendingShareCode for a later recognize. pendingShareCode is the state shared across calls. It is
 * cleared by an immediate add, by a refusal in the logged-in case, and by every addDevice outcome
 * except onFinish.
 */
package com.brirolin.module.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.SimpleStatusBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * 分享码：
 * 手机剪贴板有分享码的时候，判断是否有此设备，没有的话弹窗可以添加
 * 添加完设备，需要通知设备列表页刷新
 */
public class ShareCodeManager {

    private static final String TAG = "ShareCodeManager";

    private static final int MIN_SHARE_CODE_LENGTH = 12;
    private static final String SHARE_CODE_PREFIX = "SC://";
    private static final String SEPARATOR = ":";

    private TGAlertDialog dialog;
    private String pendingShareCode;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ShareCodeManager instance;

    private ShareCodeManager() {
    }

    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    private static boolean isShareCode(String code) {
        return !TextUtils.isEmpty(code) && code.startsWith(SHARE_CODE_PREFIX) && code.length() > MIN_SHARE_CODE_LENGTH;
    }

    public static ShareCodeManager getInstance() {
        if (instance == null) {
            synchronized (ShareCodeManager.class) {
                if (instance == null) {
                    instance = new ShareCodeManager();
                }
            }
        }
        return instance;
    }

    private void onRefuseClick(Activity activity, boolean isLogin, View view) {
        TGLog.i(TAG, "dialog: click refuse , clear clipboard.");
        ClipboardUtils.clear(activity);
        // The pending code is only dropped on refusal in the logged-in case; when not logged in,
        // any code stored earlier is kept.
        if (isLogin) {
            pendingShareCode = "";
        }
    }

    private void onConfirmClick(boolean isLogin, String shareCode, Runnable runnable, Activity activity, View view) {
        if (isLogin) {
            TGLog.i(TAG, "dialog: click OK, add device now");
            // 这里添加设备 成功后刷新设备列表
            addDevice(shareCode, runnable);
            // Cleared right after the request is started; addDevice clears it again when the
            // request ends.
            pendingShareCode = "";
        } else {
            TGLog.i(TAG, "dialog: click OK, will add device after login");
            pendingShareCode = shareCode;
        }

        ClipboardUtils.clear(activity);
    }

    private void showReceiveDialog(Activity activity, String shareCode, boolean isLogin, Runnable runnable) {
        if (isActivityInvalid(activity)) {
            return;
        }

        // Only one dialog is kept, so any earlier one still showing is dismissed first, and
        // validity is checked again after that.
        dismissDialogIfNeeded();
        if (isActivityInvalid(activity)) {
            return;
        }

        // isLogin picks both the message and the positive button text; the refuse text is the same
        // in both cases.
        int content = isLogin ? R.string.share_code_received_in_list : R.string.share_code_received_in_login;
        TGAlertDialog builder = new TGAlertDialog(activity)
                .builder(R.layout.brirolin_dialog_receive_share_code)
                .setCancelable(false)
                .setMessage(ResourcesUtil.getString(content));

        int positiveText = isLogin ? R.string.share_code_received_sure : R.string.share_code_received_sure_2;
        dialog = builder.setPositiveButton(ResourcesUtil.getString(positiveText), view -> onConfirmClick(isLogin, shareCode, runnable, activity, view))
                .setNegativeButton(ResourcesUtil.getString(R.string.share_code_received_refuse), view -> onRefuseClick(activity, isLogin, view));

        // Checked a third time so that show is never called on a finishing or destroyed activity.
        if (!isActivityInvalid(activity)) {
            dialog.show();
        }
    }

    private void recognizeInternal(Activity activity, boolean isLogin, Runnable runnable, List<String> exitsUuids, boolean isLogin2) {
        TGLog.i(TAG, "recognize: ...");
        if (isActivityInvalid(activity)) {
            TGLog.i(TAG, "recognize: activity destroyed.");
            return;
        }

        // A stored code from an earlier confirmation takes priority over new text. With isLogin
        // true it is left untouched; otherwise it goes straight to addDevice and no dialog is
        // shown.
        boolean hasShareCodeCache = !TextUtils.isEmpty(pendingShareCode);
        if (hasShareCodeCache) {
            if (isLogin) {
                TGLog.i(TAG, "recognize: has share code cache , ignore it because in login process.");
                return;
            } else {
                TGLog.i(TAG, "recognize: has share code cache , use it");
                // 添加设备
                addDevice(pendingShareCode, runnable);
                return;
            }
        }

        TGLog.i(TAG, "recognize: get content from clipboard");
        String pasteContent = "";
        if (TextUtils.isEmpty(pasteContent)) {
            TGLog.i(TAG, "recognize: empty clipboard.");
            return;
        }

        TGLog.i(TAG, "recognize: pasteContent = [" + pasteContent + "]");
        // Surrounding whitespace and newlines are removed before the prefix and length test, so a
        // code copied with a trailing line break still matches.
        pasteContent = pasteContent.trim().replace("\n", "");
        TGLog.i(TAG, "recognize: pasteContent (after fix) = [" + pasteContent + "]");
        if (!isShareCode(pasteContent)) {
            TGLog.i(TAG, "recognize: not a share code, skip");
            return;
        }

        String tempStr = pasteContent.replace(SHARE_CODE_PREFIX, "");
        TGLog.i(TAG, "recognize: tempStr = " + tempStr);
        String[] tempStrArr = tempStr.split(SEPARATOR);
        if (tempStrArr == null || tempStrArr.length < 1) {
            TGLog.i(TAG, "recognize: parsing error tempStrArr = null");
            return;
        }

        for (String str : tempStrArr) {
            TGLog.i(TAG, "recognize: tempStrArr item = " + str);
        }

        String uuid = tempStrArr[0];
        TGLog.i(TAG, "recognize: uuid = " + uuid);
        TGLog.i(TAG, "recognize: exitsUuids = " + exitsUuids);
        if (TextUtils.isEmpty(uuid)) {
            TGLog.i(TAG, "recognize: parsing error uuid null");
            // 清空剪贴板
            ClipboardUtils.clear(activity);
            return;
        }

        // A uuid already in the caller's list means the device is present, so the clipboard is
        // cleared and no dialog is offered.
        if (exitsUuids != null && exitsUuids.size() > 0 && exitsUuids.contains(uuid)) {
            TGLog.i(TAG, "recognize: already exist this device");
            // 清空剪贴板
            ClipboardUtils.clear(activity);
            return;
        }

        showReceiveDialog(activity, pasteContent, isLogin2, runnable);
    }

    public void addDevice(String shareCode, Runnable runnable) {
        TGLog.i(TAG, "addDevice: ...");
        HashMap<String, String> params = new HashMap<>();
        params.put("code", shareCode);
        TGLog.i(TAG, "addDevice: params = " + params);

        // The request runs on the io scheduler and every callback is delivered on the main thread.
        // Each error path shows its message as a toast.
        TGHttp.getInstance().verifyShareCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<SimpleStatusBean>() {
                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(TAG, "addDevice onError" + Log.getStackTraceString(e));

                        TGToast.showToast(e.getMessage());
                        pendingShareCode = "";
                    }

                    @Override
                    public void onOtherError(String msg) {
                        TGLog.i(TAG, "addDevice onOtherError " + msg);

                        TGToast.showToast(msg);
                        pendingShareCode = "";
                    }

                    @Override
                    public void onResponseError(int errorCode, String msg) {
                        TGLog.i(TAG, "addDevice onResponseError  = " + errorCode + " , " + msg);

                        TGToast.showToast(msg);
                        pendingShareCode = "";
                    }

                    @Override
                    public void onSuccess(SimpleStatusBean simpleStatusBean) {
                        TGLog.i(TAG, "addDevice onSuccess, refresh device list now ");

                        if (runnable != null) {
                            // Posted rather than run directly, so the runnable executes after this
                            // callback returns.
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                        pendingShareCode = "";
                    }

                    @Override
                    public void onFinish() {
                        TGLog.i(TAG, "addDevice onFinish");
                    }
                });
    }

    public void dismissDialogIfNeeded() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    public void recognize(Activity activity) {
        // Defaults: no known uuids, isDeviceEmpty false, isLogin true, no runnable. Traced
        // through, recognizeInternal gets isLogin true and isLogin2 false, so a pending code is
        // left alone, the dialog uses the login wording, and confirming stores the code.
        recognize(activity, null, false, true, null);
    }

    public void recognize(Activity activity, List<String> exitsUuids, boolean isDeviceEmpty, boolean isLogin, Runnable runnable) {
        if (isActivityInvalid(activity) || activity == null) {
            TGLog.i(TAG, "recognize: activity == null or env not support");
            return;
        }

        if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            // isDeviceEmpty is passed as recognizeInternal's last parameter, which chooses the
            // dialog wording and whether confirming adds at once or stores the code; isLogin only
            // controls handling of an already stored code. Posting to the decor view queues the
            // work on the UI thread.
            activity.getWindow().getDecorView().post(() -> recognizeInternal(activity, isLogin, runnable, exitsUuids, isDeviceEmpty));
            return;
        }
        // Reached only when the window or decor view is null; nothing is scheduled then.
        TGLog.i(TAG, "recognize: activity == null or env not support");
    }
}
