/*
 * Routes the user to the login screen. gotoLauncher first clears the saved password, user id,
 * auto-login flag and token, then starts LoginActivity as a fresh task and finishes the caller.
 * The startLoginActivity overloads only open the login screen. finishLoginActivity closes it by
 * its simple class name.
 */
package com.tg.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.login.activity.LoginActivity;

public class MultiVersionHelper {

    public static void gotoLauncher(Activity activity) {
        // 清除旧的用户信息...
        PreferenceUtil.setString(activity, "pre_user_password", "");
        PreferenceUtil.setInt(activity, "pre_user_id", 0);
        PreferenceUtil.setBoolean(activity, "pre_auto_login_type", false);

        // The token is held in three places here: the HTTP configuration, the application's global
        // objects and preferences. All three are cleared.
        HttpConfigurations.getInstance().setUserToken("");
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "");
        PreferenceUtil.setString(TGApplicationBase.getApplication().getBaseContext(), "pre_token", "");
        TGLog.d("TG_", "gotoLauncher");
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so Back cannot return
        // to screens from the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
    public static void startLoginActivity(Context context){
        TGLog.d("TG_","context ==========" + context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts from the application object, which is why NEW_TASK is set; the passed context is
        // only logged.
        TGApplicationBase.getApplication().startActivity(intent);
    }
    public static void startLoginActivity(Activity activity){
        Intent intent = new Intent(activity, LoginActivity.class);
        // With no flags, the login screen is pushed on top of the caller's existing stack.
        activity.startActivity(intent);
    }

    public static void finishLoginActivity(){
        TGApplicationBase.getInstance().finishActivity(LoginActivity.class.getSimpleName());
    }

}
