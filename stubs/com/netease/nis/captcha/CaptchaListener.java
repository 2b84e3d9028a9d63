// Stand-in for NetEase Yidun captcha's CaptchaListener (com.netease.nis:captcha), which no registry here serves.
package com.netease.nis.captcha;

public interface CaptchaListener {

    void onReady();

    /** result is "true" when the captcha was passed; validate is then the token to send. */
    void onValidate(String result, String validate, String message);

    void onError(int code, String message);

    void onClose(Captcha.CloseType closeType);
}
