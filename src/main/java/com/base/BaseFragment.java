/*
 * Abstract base fragment that caches its host activity in onCreate and provides screen-size
 * queries, a lazily created loading dialog, and a resources getter that still works while the
 * fragment is detached. Because mActivity is set only in onCreate, the screen-size and loading
 * methods must not run before it.
 */
package com.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldefen.view.LoadingDialog;
import com.module.commonui.R;
import com.tg.appcommon.android.TGApplicationBase;

public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and never refreshed by this class.
        mActivity = getActivity();
    }

    public int getScreenHeight() {
        // Returns the size in pixels as reported by the default display's current metrics, so the
        // values follow the current orientation.
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    protected void showLoading() {
        if (mLoadingDialog == null) {
            // The message is applied only when the dialog is first built; later calls reuse it
            // unchanged.
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.setMsg(R.string.loading);
        }
        mLoadingDialog.show();
    }

    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.setMsg(msg);
        }
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Falls back to the application's resources when the fragment has no context or when
     * getResources throws, so callers always receive a Resources object.
     */
    public Resources safetyGetResources() {
        try {
            if (getContext() == null) {
                return TGApplicationBase.getApplication().getResources();
            } else {
                return getResources();
            }
        } catch (Throwable e) {
            return TGApplicationBase.getApplication().getResources();
        }
    }
}
