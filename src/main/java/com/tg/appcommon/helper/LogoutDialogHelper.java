/*
 * Shows the "logged out" alert when the login status reports 2, and defers it when it cannot be
 * shown yet. showLogoutDialog sends third-party apps to notifyMessage and otherwise posts
 * showLogoutDialogImpl to the UI thread. That method removes all cameras, then builds a
 * non-cancelable dialog on an unfinished activity, or sets mustDialog so callers can query
 * isMustDialog and getDiaLogParam later. The dialog's confirm button clears stored auto-login data
 * and opens the login screen.
 */
package com.tg.appcommon.helper;

import android.app.Activity;
import android.view.View;

import com.welveto.custom.app.AppLoginStatusChangeListener;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGBusiness;

public class LogoutDialogHelper implements AppLoginStatusChangeListener {
    private static final String logTag = "LogoutDialogHelper";
    private String dialogParam;
    private TGAlertDialog logoutDialog;
    /**
     * True while a logout dialog is still owed, because the app was in the background or no
     * activity was available.
     */
    private boolean mustDialog = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final LogoutDialogHelper instance = new LogoutDialogHelper();
    }

    public static LogoutDialogHelper getInstance() {
        return InstanceHolder.instance;
    }

    private void performLogout(IAppModule module, View view) {
        // Both auto-login flags go false and the token becomes empty before login starts, then the
        // reference is dropped so isDialogShow reports false.
        PreferenceUtil.setBoolean(TGApplicationBase.getApplication().getBaseContext(), "pre_auto_login", false);
        PreferenceUtil.setBoolean(TGApplicationBase.getApplication().getBaseContext(), "pre_auto_login_type", false);
        PreferenceUtil.setString(TGApplicationBase.getApplication().getBaseContext(), "pre_token", "");
        module.startLoginActivity(TGApplicationBase.getApplication().getBaseContext());
        logoutDialog = null;
    }

    private static void showLogoutDialogOnUi(String param) {
        getInstance().showLogoutDialogImpl(param);
    }

    public String getDiaLogParam() {
        return dialogParam;
    }

    public boolean isDialogShow() {
        TGAlertDialog tGAlertDialog = this.logoutDialog;
        return tGAlertDialog != null && tGAlertDialog.isShowing();
    }

    public boolean isMustDialog() {
        return mustDialog;
    }

    @Override
    public void onLoginStatusChange(int status) {
        // Only status 2 triggers the dialog, and not while one is already showing, so repeated
        // notifications do not stack dialogs.
        if (status == 2 && !getInstance().isDialogShow()) {
            getInstance().showLogoutDialog(null);
        }
    }

    public void showLogoutDialog(String param) {
        TGLog.trace("showLogoutDialog");

        if (TGBusiness.getAppModule().isThirdPartyApp()) {
            // Third-party apps never get a dialog or a deferred one.
            mustDialog = false;
            TGBusiness.getAppModule().notifyMessage(0, "account logout!!!");
        } else {
            TGThreadPool.executeOnUiThread(() -> showLogoutDialogOnUi(param));
        }
    }

    public void showLogoutDialogImpl(String param) {
        TGLog.d(logTag, "showLogoutDialog run isBackGround = " + TGApplicationBase.isBackGround());
        IAppModule module = TGBusiness.getAppModule();
        module.removeAllCamera();
        if (!TGApplicationBase.isBackGround()) {
            mustDialog = false;
            dialogParam = null;
            // Any earlier dialog is cancelled so only one is visible.
            TGAlertDialog tGAlertDialog = this.logoutDialog;
            if (tGAlertDialog != null) {
                tGAlertDialog.cancel();
                this.logoutDialog = null;
            }
            String string = ResourcesUtil.getString(R.string.user_has_logged_out);
            Activity noFinishActivity = TGApplicationBase.getInstance().getNoFinishActivity();
            // Deferred here too, but dialogParam stays null, unlike the background path.
            if (noFinishActivity == null) {
                mustDialog = true;
                this.logoutDialog = null;
                return;
            }

            this.logoutDialog = new TGAlertDialog(noFinishActivity).builder();
            this.logoutDialog.setTitle(string);
            this.logoutDialog.setNegativeButton(R.string.brirolin_confirm, (view) -> {
                performLogout(module, view);
            });
            // Non-cancelable, so only the confirm button dismisses it.
            this.logoutDialog.setCancelable(false).show();
            return;
        }
        // Shown later when the app returns to the foreground
        mustDialog = true;
        dialogParam = param;
    }
}
