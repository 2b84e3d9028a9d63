/*
 * Singleton facade over one TGSdkHelper; init state, appId, token, third-party mode and
 * notifications are all delegated to it. showLoginActivity proceeds only once isInitSdk reports
 * success, and TGDevice applies the same check. notifyMessage wraps custom text as the msg field
 * of a JSON object before passing it to the helper.
 */
package com.tg.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSONObject;
import com.tg.app.helper.ActivityHelper;

/**
 * TGSdk主要功能:
 * 1、提供是否初始化的状态  isInitSdk
 * 2、提供UI接入的基础一些参数, 比如:appId-getAppId、token-getToken
 */
public class TGSdk {
    public static final String KEY_UUID = "uuid";
    public static final String KEY_NAME = "name";
    public static final String KEY_MSG = "msg";
    /**
     * Created with the singleton and final, so every call shares the same helper state.
     */
    private final TGSdkHelper helper = new TGSdkHelper();

    public static TGSdk getInstance() {
        return TGSdkHolder.instance;
    }


    /**
     * 在初始化相应界面前、检测用户token是否正常
     *
     * @param appId    第三方应用 ID
     * @param token    第三方应用对应 token
     * @param callBack 回调
     */
    public void initSdk(String appId, String token, InitSdkListener callBack) {
        // Passes an empty string as checkToken's third argument; the outcome arrives through
        // callBack.
        helper.checkToken(appId, token, "", callBack);
    }

    /**
     * 获取当前使用的appId
     */
    public String getAppId() {
        return helper.getAppId();
    }

    /**
     * 获取当前使用的token
     */
    public String getToken() {
        return helper.getToken();
    }

    public boolean isInitSdk() {
        return helper.isInitSdk();
    }

    /**
     * @param application 第三方app实例
     * @param listener    app与TG通信，TG根据int type值进行场景处理
     */
    public void initApp(Application application, TGNotifyListener listener, boolean isAppThirdParty) {
        helper.initApp(application, listener, isAppThirdParty);
    }


    /**
     * @return true 第三方APP
     */
    public boolean isThirdPartyApp() {
        return helper.isThirdPartyApp();
    }

    /**
     * 调起登录界面
     *
     * @param context  传入 context
     * @param listener 回调
     */
    public void showLoginActivity(Context context, TGDevice.TGDeviceListener listener) {
        // Uses failure code 1, like TGDevice's checks; the login screen opens only after init.
        if (!TGSdk.getInstance().isInitSdk()) {
            if (listener != null) {
                listener.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
            return;
        }
        ActivityHelper.startLoginActivity(context);
    }


    public void attachBaseContext(Context base) {
        // MultiDex.install is meant to run from the application's attachBaseContext, before
        // classes in secondary dex files are loaded.
        MultiDex.install(base);
    }

    public void onConfigurationChanged(Context context) {
        if (helper != null) {
            helper.onConfigurationChanged(context);
        }
    }

    /**
     * @param type             消息类型
     * @param customParamsJson 放入 msg 字段的内容
     */
    public void notifyMessage(int type, String customParamsJson) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The text is stored as a string value, not a nested object; e.g. {"a":1} becomes
            // {"msg":"{\"a\":1}"}.
            jsonObject.put(TGSdk.KEY_MSG, customParamsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = jsonObject.toJSONString();
        // Goes through the deprecated notifyThirdPartyApp on the singleton, which hands the
        // message to the helper.
        TGSdk.getInstance().notifyThirdPartyApp(type, msg);
    }

    /**
     * 通知第三方
     */
    @Deprecated
    public void notifyThirdPartyApp(int type, String msg) {
        helper.notifyThirdPartyApp(type, msg);
    }

    public interface InitSdkListener {
        void onResult(boolean success, int code, String msg);
    }

    public interface TGNotifyListener {
        void onNotify(int type, String customParamsJson);
    }

    private static class TGSdkHolder {
        private static final TGSdk instance = new TGSdk();
    }
}
