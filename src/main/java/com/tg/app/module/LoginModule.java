package com.tg.app.module;

import android.content.Context;
import android.content.Intent;

import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.business.ILoginModule;

/**
 * The app's ILoginModule: what the login screens ask of the app part. Registered with
 * TGModuleRouter when the app starts (TGSdkHelper).
 */
public class LoginModule implements ILoginModule {
    private static final String TAG = "LoginModule";
    static final String DEV_TOOLS = "com.tg.app.activity.tools.DevToolsActivity";

    /** The user accepted the agreement (UserProtocolHelper has stored it). */
    @Override
    public void agreeProtocol(Context context) {
        TGLog.i(TAG, "agreeProtocol");
    }

    @Override
    public void getAgreementForWebView(Context context, int type) {
        TGLog.i(TAG, "getAgreementForWebView " + type);
        ActivityHelper.getAgreementForWebView(context, type);
    }

    @Override
    public void startDevToolsActivity(Context context) {
        if (context != null) {
            context.startActivity(new Intent().setClassName(context, DEV_TOOLS));
        }
    }
}
