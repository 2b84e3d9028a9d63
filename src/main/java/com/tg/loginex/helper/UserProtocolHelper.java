/*
 * Shows a usage-agreement dialog once, until the user accepts, and stores the acceptance as the
 * boolean preference "pre_protocol". userProtocol reads that flag and builds the dialog only when
 * it is unset. The dialog's HTML body is turned into clickable text. Agreeing stores the flag,
 * notifies the login module and then runs the caller's callback. Refusing finishes every activity
 * and ends the process.
 */
package com.tg.loginex.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGBusiness;
import com.tg.loginex.R;

public class UserProtocolHelper {

  private void showProtocolDialog(Activity activity, Runnable onProtocolAgree) {
    TGAlertDialog dialog = new TGAlertDialog(activity);
    Spanned content =
        HtmlCompat.fromHtml(
            ResourcesUtil.getResources().getString(R.string.protocol_content),
            HtmlCompat.FROM_HTML_MODE_LEGACY);

    dialog.builder().setTitle(R.string.protocol);

    // Web addresses are linkified and LinkMovementMethod is installed so that links in the message
    // react to taps instead of showing as plain text.
    dialog.getMessageTextView().setAutoLinkMask(Linkify.WEB_URLS);
    dialog.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());
    dialog.setMessage(ClickableSpanHelper.getClickableHtml(activity, content));
    //点击同意协议
    dialog
        .setPositiveButton(R.string.agree, v -> onProtocolAgreed(activity, onProtocolAgree, v))
        .setNegativeButton(R.string.refuse, UserProtocolHelper::exitApp);
    // The dialog cannot be cancelled, so back or an outside touch cannot close it; the user must
    // pick agree or refuse.
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * 用户是否同意协议
   *
   * @param context 上下文
   * @return true已同意 反之false
   */
  public static boolean isAgreeProtocol(Context context) {
    return PreferenceUtil.getBoolean(context, "pre_protocol");
  }

  private static void exitApp(View view) {
    TGApplicationBase.getInstance().finishAllActivity();
    System.exit(0);
  }

  private static void onProtocolAgreed(
      Activity activity, Runnable onProtocolAgree, View view) {
    // The flag is written before the callback runs, so isAgreeProtocol already returns true inside
    // onProtocolAgree.
    PreferenceUtil.setBoolean(activity, "pre_protocol", true);
    TGBusiness.getLoginModule().agreeProtocol(activity);
    // A null callback is allowed; then only the flag and the login module are updated.
    if (onProtocolAgree != null) {
      onProtocolAgree.run();
    }
  }

  public void userProtocol(Activity activity, Runnable onProtocolAgree) {
    if (!isAgreeProtocol(activity)) {
      showProtocolDialog(activity, onProtocolAgree);
    }
  }
}
