/*
 * Builds the "mine" side page: it inflates a header layout chosen from the home-page and mine-page
 * style settings, wires each navigation row to a screen or action, and shows the page's native ad
 * once per load cycle. attach must run first, because it fills the view fields that setDeviceCount
 * and showNativeAd use. Logout goes through a confirm dialog, an optional social-channel sign-out
 * and a server logout, whose completion resets the ad state and returns to the launcher. The
 * host's Callback receives click, loading-show and loading-hide notifications. The adShown flag is
 * shared by loadMeListNativeAd, which resets it, showNativeAd, which sets it, and the host
 * accessors.
 */
package com.tg.app.activity.device.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener;
import com.ixdevex.icam.feat.advert_topon.view.TGNativeView;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.log.collection.AppLogManager;
import com.brirolin.module.login.OverseaLoginManager;
import com.brirolin.module.socket.SocketIoManager;
import com.tg.app.MultiVersionHelper;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.account.AboutActivity;
import com.tg.app.activity.account.AccountSettingsActivity;
import com.tg.app.activity.account.ToolBoxActivity;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.EmptyBean;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.loginex.helper.LoginHelper;
import com.tg.network.socket.http.TGHttp;
import com.tg.push.PushManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 我的页面布局
 */
public class MineViewContainer {
    private static final String TAG = "MineViewContainer";

    private final Activity activity;
    /**
     * May stay null; every use checks it first, so the container works without a host listener.
     */
    private Callback callback;
    /**
     * Guards onLogoutFinished, which both onOtherError and onFinish can call, so the ad reset and
     * launcher navigation run at most once.
     */
    private boolean loggedOut = false;
    private TextView deviceCountView;
    private TGNativeView nativeAdView;
    private View selfRenderView;
    /**
     * False after loadMeListNativeAd and set by the first showNativeAd call, so later calls do
     * nothing until the next load.
     */
    private boolean adShown = false;

    public MineViewContainer(Activity activity) {
        this.activity = activity;
    }

    /**
     * With attachToRoot true, inflate returns viewGroup itself, so the lookups below search the
     * whole group. setDeviceCount and showNativeAd rely on the fields set here.
     */
    public void attach(ViewGroup viewGroup) {
        View view = activity.getLayoutInflater().inflate(getHeaderLayoutRes(), viewGroup, true);
        ((TextView) view.findViewById(R.id.text_phone)).setText(PreferenceUtil.getString(activity, "pre_username"));
        RelativeLayout rlNavAccount = view.findViewById(R.id.rl_nav_header_account);
        RelativeLayout rlNavTool = view.findViewById(R.id.rl_nav_header_tool);
        RelativeLayout rlNavHelp = view.findViewById(R.id.rl_nav_header_help);
        RelativeLayout rlNavAbout = view.findViewById(R.id.rl_nav_header_about);
        RelativeLayout rlExit = view.findViewById(R.id.rl_nav_header_logout);
        RelativeLayout rlExitSDK = view.findViewById(R.id.rl_nav_header_exit_sdk);
        deviceCountView = view.findViewById(R.id.device_count);
        nativeAdView = view.findViewById(R.id.native_ad_view);
        selfRenderView = view.findViewById(R.id.self_render_view);

        rlNavAccount.setOnClickListener(this::onNavItemClick);
        rlNavTool.setOnClickListener(this::onNavItemClick);
        rlNavHelp.setOnClickListener(this::onNavItemClick);
        rlNavAbout.setOnClickListener(this::onNavItemClick);
        rlExit.setOnClickListener(this::onNavItemClick);
        // The exit-SDK row works only when the SDK was initialised; otherwise it is hidden and
        // gets no listener.
        if (TGSdk.getInstance().isInitSdk()) {
            rlExitSDK.setOnClickListener(this::onNavItemClick);
        } else {
            rlExitSDK.setVisibility(View.GONE);
        }
        RelativeLayout rlNavDeveloper = view.findViewById(R.id.rl_nav_header_developer);
        // The developer row may be missing from the inflated layout. When present, it is hidden
        // whatever the language, but its click listener is still attached.
        if (rlNavDeveloper != null) {
            rlNavDeveloper.setVisibility(View.GONE);
            if (!LanguageUtils.isSimChinese(activity)) {
                rlNavDeveloper.setVisibility(View.GONE);
                GoogleUtils.isGoogleChannel();
            }
            rlNavDeveloper.setOnClickListener(this::onDeveloperServiceClick);
        }
        updateHibirdLogo(view);

        // Starts the ad load with no event callback and resets adShown.
        loadMeListNativeAd(null);
    }

    /**
     * Shows the logo only when AppHelper.isHibirds() is true; a layout without the logo view is
     * left alone.
     */
    private void updateHibirdLogo(View root) {
        boolean enable = AppHelper.isHibirds();
        View view = root.findViewById(R.id.hibirdLogo);
        if (view == null) {
            return;
        }
        view.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void onNavItemClick(View v) {
        onNavViewClick(v);
    }

    private void onLogoutConfirmed(View dialogView) {
        logout2();
    }

    public void showNativeAd(int adViewWidth) {
        if (!adShown) {
            adShown = true;
            // A width of zero or less falls back to the screen width minus 70dp. Example: on a
            // 1080px screen at density 3, 70dp is 210px, so the width is 870 and the height is
            // 870*9/16 = 489 after integer division; multiplying before dividing keeps that
            // precision.
            int adWidth = adViewWidth <= 0 ? ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 70.0F) : adViewWidth;
            int adHeight = adWidth * 9 / 16;
            TGNativeAdBean nativeAdBean = AdHelper.getInstance().getMePageNativeAd();
            // The dislike listener is attached only when a bean exists, but a null bean is still
            // passed to showMePageNativeAdvert below.
            if (nativeAdBean != null) {
                nativeAdBean.setAdDislikeListener(new TGNativeAdDislikeListener("me_page") {
                    @Override
                    public void onAdCloseButtonClick(@NonNull String uuid) {
                        TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-uuid " + uuid);
                        // Closing the ad hides both the native and the self-rendered container,
                        // whichever one was used.
                        nativeAdView.setVisibility(View.GONE);
                        selfRenderView.setVisibility(View.GONE);
                    }
                });
            }
            AdHelper.getInstance().showMePageNativeAdvert(activity, nativeAdBean, nativeAdView, selfRenderView, adWidth, adHeight);
        }
    }

    private static void onLogoutCancelled(View dialogView) {
    }

    /**
     * Both styles come from integer resources unless redirect and the UI-customize switch are both
     * on. Home 0 with mine 0 gives standard, 0/1 gives fill, 1/0 gives clean and 1/1 gives button;
     * any other pair, for example home 2, falls back to clean.
     */
    private int getHeaderLayoutRes() {
        int key_home_style = activity.getResources().getInteger(com.module.commonui.R.integer.layout_brirolin_global_home_page_style);
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(activity)) {
            key_home_style = TGResources.readHomePageStyle(activity);
        }

        int key_mine_style = activity.getResources().getInteger(com.module.commonui.R.integer.layout_brirolin_global_mine_page_style);
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(activity)) {
            key_mine_style = TGResources.readMinePageStyle(activity);
        }
        if (key_home_style == 0) {
            if (key_mine_style == 0) {
                return R.layout.nav_header_main_standard;
            } else if (key_mine_style == 1) {
                return R.layout.nav_header_main_fill;
            }
        } else if (key_home_style == 1) {
            if (key_mine_style == 0) {
                return R.layout.nav_header_main_clean;
            } else if (key_mine_style == 1) {
                return R.layout.nav_header_main_button;
            }
        }
        return R.layout.nav_header_main_clean;
    }

    public boolean isShowAd() {
        return adShown;
    }

    /**
     * Resetting adShown lets the next showNativeAd call render the newly loaded ad.
     */
    public void loadMeListNativeAd(TGAdvertEventCallback callback) {
        adShown = false;
        AdHelper.getInstance().loadMePageNativeAd(activity, callback, 282.0F, false);
    }

    /**
     * Dispatches on the clicked view's id. The logout row only opens a confirm dialog here; the
     * actual logout waits for the positive button.
     */
    protected void onNavViewClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_nav_header_account) {
            Intent intent = new Intent(activity, AccountSettingsActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.rl_nav_header_tool) {
            Intent intent = new Intent(activity, ToolBoxActivity.class);
            activity.startActivity(intent);

        } else if (id == R.id.rl_nav_header_help) {
            // Opens the help route in CloudServiceActivity with service type 0, then uploads logs
            // silently under the "side-menu-feedback" tag.
            String cloudServiceUrl = "#/pages/help/index";
            Intent intent = new Intent();
            intent.putExtra("key_weburl", cloudServiceUrl);
            intent.putExtra("ext_cloud_service_type", 0);
            intent.setClass(activity, CloudServiceActivity.class);
            activity.startActivity(intent);

            AppLogManager.getInstance().uploadSilence("side-menu-feedback");
        } else if (id == R.id.rl_nav_header_about) {
            Intent intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.rl_nav_header_logout) {
            TGAlertDialog dialog = new TGAlertDialog(activity).builder()
                    .setTitle(activity.getString(R.string.notice))
                    .setMessage(R.string.confirm_to_logout)
                    .setPositiveButton(activity.getString(R.string.brirolin_confirm), this::onLogoutConfirmed)
                    .setNegativeButton(activity.getString(R.string.brirolin_cancel), MineViewContainer::onLogoutCancelled);
            dialog.show();
        } else if (id == R.id.rl_nav_header_exit_sdk) {
            // Sends message code 4 with "devicelist" to the SDK, then closes the hosting activity.
            TGSdk.getInstance().notifyMessage(4, "devicelist");
            activity.finish();
        }
        // Runs after every click, including unmatched ids and the logout row before the dialog is
        // answered.
        if (callback != null) {
            callback.onClickButton();
        }
    }

    /**
     * Opens the configured developer-service URL and shows a toast when it is empty; either way
     * the host is notified.
     */
    private void onDeveloperServiceClick(final View view) {
        String remoteUrl = TGGlobalConfigHelper.getInstance().getDeveloperServiceUrl();
        if (!TextUtils.isEmpty(remoteUrl)) {
            UriUtil.openServePlayImpl(activity, new Intent(), remoteUrl, view.getContext().getString(R.string.brirolin_developer_service), 0);
        } else {
            TGToast.showToast("URL为空");
        }
        if (callback != null) {
            callback.onClickButton();
        }
    }

    /**
     * Implemented by the host: onClickButton follows any row click, and the loading pair brackets
     * the logout.
     */
    public interface Callback {

        void onClickButton();

        void showLoadingView(String text);

        void hideLoadingView();
    }

    /**
     * Shows the loading view, clears the stored device types, then picks the sign-out by the last
     * login channel. For Facebook, Google and LINE the username is cleared and performLogout runs
     * in the sign-out's completion Runnable; every other channel calls performLogout at once and
     * keeps the username.
     */
    private void logout2() {
        if (callback != null) {
            callback.showLoadingView(activity.getString(R.string.logging_out));
        }

        DeviceTypeStorage.clearAllDevice(activity);
        String lastChannel = LoginHelper.getLastLoginChannel();
        TGLog.i(TAG, "logout: lastChannel = " + lastChannel);
        if ("LOGIN_CHANNEL_FACEBOOK".equals(lastChannel)) {
            OverseaLoginManager.logoutFacebook(activity, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                    performLogout();
                }
            });
        } else if ("LOGIN_CHANNEL_GOOGLE".equals(lastChannel)) {
            OverseaLoginManager.logoutGoogle(activity, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                    performLogout();
                }
            });
        } else if ("LOGIN_CHANNEL_LINE".equals(lastChannel)) {
            OverseaLoginManager.logoutLine(activity, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                    performLogout();
                }
            });
        } else {
            performLogout();
        }
    }

    /**
     * Tears down local session state (socket connection, saved login channel, camera hub) before
     * the server call, so the local session ends whatever the server answers.
     */
    private void performLogout() {
        TGLog.i(TAG, "logoutInternal: ");
        SocketIoManager.destroyConnection(activity);
        LoginHelper.saveLastLoginChannel("");
        CameraHub.getInstance().removeAll();

        HashMap<String, String> map = new HashMap<>();
        map.put("push_channel", "aliyun");
        // Reports push_id "0" when no push service is available.
        map.put("push_id", PushManager.managerService() != null ? PushManager.managerService().getDeviceId() : "0");

        // The stored token is cleared before the logout request is sent.
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "");
        TGHttp.getInstance().logout(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean bean) {
                        TGLog.i(TAG, "API call onSuccess");
                    }

                    @Override
                    public void onOtherError(String msg) {
                        onLogoutFinished();
                    }

                    @Override
                    public void onFinish() {
                        onLogoutFinished();
                    }
                });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The first call turns off required ads, reloads the ad config, clears every cached advert and
     * goes to the launcher. Later calls only hide the loading view again.
     */
    private void onLogoutFinished() {
        if (!loggedOut) {
            AdGlobalConfig.getInstance().setRequireAd(false);
            AdvertManager.INSTANCE.loadConfig(activity);
            AdvertManager.INSTANCE.clearAllAdvert();
            AdHelper.getInstance().clearAdBean();
            MultiVersionHelper.gotoLauncher(activity);
            loggedOut = true;
        }
        if (callback != null) {
            callback.hideLoadingView();
        }
    }

    /**
     * Appends the localized suffix to the number, for example 3 followed by the suffix text. This
     * throws if attach has not run, since deviceCountView is still null.
     */
    public void setDeviceCount(int count) {
        deviceCountView.setText(count + activity.getResources().getString(R.string.personal_devices_count));
    }

    /**
     * Lets the host mark the ad as shown or not, which decides whether the next showNativeAd call
     * renders.
     */
    public void setShowAd(boolean show) {
        adShown = show;
    }
}
