/*
 * Abstract base activity that reads an optional title from the launching intent and applies it to
 * a toolbar layout once the content view is set. It also offers shared helpers for a loading
 * dialog, toasts, a back button and the status bar color. The title moves from onCreate into
 * mTitle, and setContentView then passes it to modifyToolBar, so subclasses must call
 * super.onCreate before setContentView. The loading dialog is created lazily, reused, and released
 * in onDestroy, while connectivity monitoring is registered on every resume and unregistered on
 * every pause.
 */
package com.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldefen.view.LoadingDialog;
import com.module.commonui.R;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.helper.ConnectivityManagerHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Intent extra key whose string value becomes the toolbar title.
     */
    public static final String SETTING_ITEM_TITLE = "device_setting_item_title";

    /**
     * Created lazily by showLoading and set back to null in onDestroy.
     */
    LoadingDialog mLoadingDialog;

    /**
     * Holds the intent title until setContentView runs, and afterwards the last non-empty title
     * shown by modifyToolBar.
     */
    protected String mTitle;

    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra(SETTING_ITEM_TITLE);
        }
        // Runs before any content view exists; subclasses opt in by overriding
        // shouldSetStatusBarColor to return true.
        if (shouldSetStatusBarColor()) {
            setStatusBarColor();
        }
    }

    public boolean shouldSetStatusBarColor() {
        return false;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar views exist only after the layout is inflated, which is why the title is
        // applied here rather than in onCreate; an empty or missing title leaves the toolbar
        // untouched.
        if (!StringUtils.isEmpty(mTitle)) {
            modifyToolBar(mTitle);
        }
    }

    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            // The message is set only when the dialog is first built, so a later call reuses the
            // same dialog and its existing text.
            mLoadingDialog.setMsg(R.string.loading);
        }
        // Showing is skipped for a finishing or destroyed activity, since its window can no longer
        // host the dialog.
        if (!this.isFinishing() && !this.isDestroyed()) {
            mLoadingDialog.show();
        }
    }

    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setMsg(msg);
        }
        if (!this.isFinishing() && !this.isDestroyed()) {
            mLoadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled before the reference is dropped, and nulling it lets a later
        // showLoading build a fresh dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
        mLoadingDialog = null;
    }

    protected void modifyToolBar(String title) {
        modifyToolBar(title, true);
    }

    protected void modifyToolBar(@StringRes int titleResId) {
        modifyToolBar(ResourcesUtil.getString(titleResId), true);
    }

    /**
     * Passing null keeps the current text but still applies the toolbar colors and visibility,
     * with back allowed.
     */
    protected void modifyToolBar() {
        modifyToolBar(null);
    }

    protected void showToast(String toast) {
        // Posted to the UI thread so the helper can be called from background threads; the
        // application context ties the toast to the application rather than to this activity.
        runOnUiThread(() -> Toast.makeText(TGApplicationBase.getApplication(), toast, Toast.LENGTH_SHORT).show());
    }

    protected void showToast(@StringRes int toast) {
        runOnUiThread(() -> Toast.makeText(TGApplicationBase.getApplication(), toast, Toast.LENGTH_SHORT).show());
    }

    protected void showLongToast(@StringRes int toast, int offset) {
        runOnUiThread(() -> {
            // The offset is the vertical offset from the top edge; if positioning or showing
            // throws, a plain short toast at the default position is shown instead.
            try {
                Toast to = Toast.makeText(TGApplicationBase.getApplication(), toast, Toast.LENGTH_LONG);
                to.setGravity(Gravity.TOP, 0, offset);
                to.show();
            } catch (Throwable e) {
                showToast(toast);
            }
        });

    }

    /**
     * Does nothing when the layout has no view with id toolbar. When allowBack is false, the
     * device_name text view is hidden. Otherwise it is shown in black and receives the title only
     * if that title is non-empty, which also updates mTitle.
     */
    protected void modifyToolBar(String title, boolean allowBack) {
        RelativeLayout layout = findViewById(R.id.toolbar);
        if (layout == null) {
            return;
        }
        layout.setBackgroundColor(getResources().getColor(R.color.global_customize_fixed_color_light_gray));
        TextView tv = layout.findViewById(R.id.device_name);
        if (tv != null) {
            if (allowBack == false) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_black));
                if (!StringUtils.isEmpty(title)) {
                    tv.setText(title);
                    mTitle = title;
                }
            }
        }
    }

    protected void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    protected void setClickBack(@Nullable View.OnClickListener onClickListener) {
        // Layouts may use either back-button id, and iv_back_toolbar takes precedence; a null
        // listener makes the button finish this activity.
        View back = findViewById(R.id.iv_back_toolbar);
        if (back == null) {
            back = findViewById(R.id.back_toolbar);
        }
        if (back != null) {
            if (onClickListener != null) {
                back.setOnClickListener(onClickListener);
            } else {
                back.setOnClickListener(v -> finish());
            }
        }
    }

    /**
     * Override to choose another color; it is applied only when shouldSetStatusBarColor returns
     * true.
     */
    protected int statusBarColor() {
        return getResources().getColor(R.color.global_customize_fixed_color_light_gray);
    }

    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusNavUtils.setStatusBarColor(this, statusBarColor());
        } else {
            StatusNavUtils.setStatusBarColor(this, statusBarColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the shared helper stays registered only while this activity is in
        // the foreground.
        ConnectivityManagerHelper.getInstance().register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityManagerHelper.getInstance().unregister();

    }
}
