/*
 * Declares login-side entry points that a business module supplies, each started from a Context.
 */
package com.tg.appcommon.business;

import android.content.Context;

import com.tg.appcommon.router.IBusinessModule;

public interface ILoginModule extends IBusinessModule {

    void agreeProtocol(Context context);

    void getAgreementForWebView(Context context, int type);

    void startDevToolsActivity(Context context);
}
