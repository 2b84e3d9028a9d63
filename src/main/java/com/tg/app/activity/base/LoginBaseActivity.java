/*
 * Base for login-flow screens. It gives them toast helpers and a single LoadingDialog. The dialog
 * is created on first use, reused by every later show call, cancelled by hideLoading, and
 * cancelled and dropped in onDestroy.
 */
package com.tg.app.activity.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.LoadingDialog;
import com.tg.app.R;
import com.tg.appcommon.android.TGToast;

public abstract class LoginBaseActivity extends BaseActivity {
    public static final String ACTION_USER_STATUS_LOGOUT = "Intent_action_user_status_logout";
    private final static int CLICK_INTERVAL_MS = 1000;
    private static long lastClickTime;
    LoadingDialog mLoadingDialog;

    @Override
    protected void showLoading() {
        // The message is set only when the dialog is first built. After showLoading("A"), a later
        // showLoading() still shows "A".
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setMsg(R.string.loading);
        }
        mLoadingDialog.show();
    }


    @Override
    protected void showToast(String res) {
        TGToast.showToast(res);
    }

    @Override
    protected void showToast(int res) {
        TGToast.showToast(res);
    }

    @Override
    protected void hideLoading() {
        // Does nothing if the dialog was never created or is not showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    @Override
    protected void showLoading(String res) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setMsg(res);
        }
        mLoadingDialog.show();
    }

    @Override
    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
        // Clearing the field makes any later showLoading build a new dialog.
        mLoadingDialog = null;
    }

}
