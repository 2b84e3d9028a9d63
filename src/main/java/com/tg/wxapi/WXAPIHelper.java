/*
 * The app's side of WeChat: sign-in, mini programs and image sharing. Sign-in goes through the
 * sign-in stand-in: the code WeChat grants signs in through the cloud (an account not yet bound
 * goes on to binding a phone), a cancelled one leaves the caller's screen. Mini programs and image
 * sharing end the way WeChat ends them when the app is not installed: nothing is opened.
 */
package com.tg.wxapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.activity.RegisterActivity;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.signin.SignInService;
import com.welveto.custom.config.ApiUrl;

public final class WXAPIHelper {

    private static final String TAG = "WXAPIHelper";

    /** True while a WeChat sign-in (rather than a bind) is pending. */
    private static volatile boolean login;

    private WXAPIHelper() {
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public static boolean isLogin() {
        return login;
    }

    /** Asks WeChat for an authorisation code and signs in with it. */
    public static void login() {
        TGLog.i(TAG, "login: wechat sign-in requested, login = " + login);
        SignInService.authorize("wechat", new SignInService.Callback() {
            @Override
            public void onGranted(String code) {
                LoginHelper.loginByOpenId(ApiUrl.APP_WECHAT_TOKEN, "LOGIN_CHANNEL_WECHAT", code, new LoginHelper.LoginListener<LoginBean>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        TGToast.showToast(message);
                    }

                    @Override
                    public void onSuccess(LoginBean content) {
                        Context context = TGApplicationBase.getApplicationContext();
                        if (!TextUtils.isEmpty(content.access_token)) {
                            PreferenceUtil.setBoolean(context, LoginHelper.PRE_AUTO_LOGIN_TYPE, true);
                            TGBusiness.getAppModule().goToDeviceListPage(context);
                            return;
                        }
                        context.startActivity(new Intent(context, RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("start_type", "bind_phone").putExtra("start_bind_info", content.bind_info));
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            @Override
            public void onCancelled() {
                cancelled("login");
                login = false;
            }
        });
    }

    public static void openWeChatMiniProgram(String params) {
        TGLog.i(TAG, "openWeChatMiniProgram " + params);
        cancelled("mini program");
    }

    public static void launchMiniProgram(String params) {
        TGLog.i(TAG, "launchMiniProgram " + params);
        cancelled("mini program");
    }

    public static void shareImg(String params, boolean timeline) {
        TGLog.i(TAG, "shareImg timeline = " + timeline + " " + params);
        cancelled("share");
    }

    private static void cancelled(String what) {
        Context context = TGApplicationBase.getApplicationContext();
        boolean installed = context != null && AppUtil.checkWeiXinInstalled(context);
        TGLog.i(TAG, what + " cancelled, wechat installed = " + installed);
        if (!installed) {
            TGToast.showToast("WeChat is not installed");
        }
    }
}
