package com.tg.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brirolin.core.backend.service.request.Http;
import com.brirolin.module.log.XLogProxy;
import com.tg.app.activity.device.HotStartAdActivity;
import com.tg.app.helper.AdHelper;
import com.tg.app.activity.device.doorlock.LockBellProductManager;
import com.tg.app.module.AppModule;
import com.tg.app.module.LoginModule;
import com.tg.app.module.MessageModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.WindowBadTokenExceptionFixUtil;
import com.tg.appcommon.app.AppLifecycleCallbacks;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;

/**
 * What TGSdk does: starts the app's parts when the process starts (logging, activity tracking,
 * ad config, the hot-start ad on return to the foreground), checks a host app's token and tells
 * the host app of events.
 */
public class TGSdkHelper {
    private static final String TAG = "TGSdkHelper";

    private Application application;
    private TGSdk.TGNotifyListener notifyListener;
    private boolean thirdPartyApp;
    private volatile boolean initSdk;
    private String appId = "";
    private String token = "";

    /**
     * Shows the hot-start ad when the app comes back to the foreground. Held here because the
     * lifecycle callbacks keep their start listeners weakly.
     */
    private final AppLifecycleCallbacks.ActivityStartListener foregroundListener = (activity, isToForeground) -> {
        if (isToForeground && AdHelper.getInstance().canShowHotStartAd(activity)) {
            TGLog.i(TAG, "app to foreground: hot-start ad over " + activity.getClass().getSimpleName());
            HotStartAdActivity.showHotStartAd();
        }
    };

    public void initApp(Application application, TGSdk.TGNotifyListener listener, boolean isAppThirdParty) {
        this.application = application;
        this.notifyListener = listener;
        this.thirdPartyApp = isAppThirdParty;
        // The app itself needs no token check; a host app calls TGSdk.initSdk first.
        if (!isAppThirdParty) {
            initSdk = true;
        }
        XLogProxy.init(application);
        ObjectBoxHelper.init(application);
        // the app part's answers to TGBusiness
        TGModuleRouter.getInstance().register(new AppModule(isAppThirdParty, this::notifyThirdPartyApp));
        TGModuleRouter.getInstance().register(new LoginModule());
        TGModuleRouter.getInstance().register(new MessageModule());
        TGModuleRouter.getInstance().register(new com.tg.stub.car.CarModule());
        // lock bells' calls open the lock bell's call screen
        LockBellProductManager.INSTANCE.init();
        TGApplicationBase.getInstance().init(application);
        WindowBadTokenExceptionFixUtil.addActivityWindowBadTokenExceptionCatch();
        TGApplicationBase.getAppLifecycleCallbacks().setActivityStartListener(foregroundListener);
        // Ad platform config and the app's ad slots, both from the server.
        AdvertManager.init(application, application.getPackageName(), false);
        AdHelper.getInstance().appAdConfig();
        TGLog.i(TAG, "initApp thirdParty = " + isAppThirdParty);
    }

    /**
     * Asks the server whether the host app's token is valid; only then is the SDK usable
     * (isInitSdk) and the app id and token kept.
     */
    public void checkToken(String appId, String token, String extra, TGSdk.InitSdkListener callBack) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(token)) {
            if (callBack != null) {
                callBack.onResult(false, 2, "appId or token is empty");
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("token", token);
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }
        Http.create().path(ApiUrl.APP_CHECK_TOKEN).params(params).post(response -> {
            boolean ok = response.isSuccess();
            int code = response.getCode() == null ? -1 : response.getCode();
            if (ok) {
                this.appId = appId;
                this.token = token;
                initSdk = true;
            } else {
                initSdk = false;
            }
            TGLog.i(TAG, "checkToken success = " + ok + " code = " + code);
            if (callBack != null) {
                callBack.onResult(ok, ok ? 0 : code, ok ? "success" : response.getMessage());
            }
        });
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public boolean isInitSdk() {
        return initSdk;
    }

    public boolean isThirdPartyApp() {
        return thirdPartyApp;
    }

    public void onConfigurationChanged(Context context) {
        TGLog.i(TAG, "onConfigurationChanged " + context.getResources().getConfiguration());
    }

    /**
     * Tells the host app (or BriroLinApplication) of an event: 0 logged out elsewhere, 1 device
     * added, 2 device deleted.
     */
    public void notifyThirdPartyApp(int type, String msg) {
        TGLog.i(TAG, "notifyThirdPartyApp type = " + type + " msg = " + msg);
        if (notifyListener != null) {
            notifyListener.onNotify(type, msg);
        }
    }
}
