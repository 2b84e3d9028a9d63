/*
 * Holds the method names a web page may call in the app, checked against JsFunctionWhitelist
 * without regard to case. The page has to send the string value, not the field name. Several
 * values differ from their field names, for example updateStatusBarColor is
 * "updateStatusBarBackgroundColor".
 */
package com.tg.app.activity.base;

/**
 * js对应的方法名
 */
public interface JsCallFunName {

    String unregistration = "unregistration";

    String inAppPurchase = "inAppPurchase";

    String setTitle = "setTitle";

    String throughAppNavigatePurchase = "throughAppNavigatePurchase";

    String closeWebview = "closeWebview";

    String openWeChatMiniProgram = "openWeChatMiniProgram";

    String wxShare = "wxShare";

    String getUserInfo = "getUserInfo";

    String deviceReset = "deviceReset";

    String updateStatusBarColor = "updateStatusBarBackgroundColor";

    String updateStatusBarTextColor = "updateStatusBarTextWhite";

    String updateToolBarBackgroundColor = "updateToolBarBackgroundColor";

    String updateToolBarTextColor = "updateToolBarTextColor";

    String updateBackBtnColor = "updateBackBtnWhite";

    String setContentFullScreen = "setContentFullScreen";

    /**
     * The page calls this entry as "wechatPay", not by the field name.
     */
    String wxLaunchMiniProgram = "wechatPay";

    String funcImplemented = "funcImplemented";

    String openWebview = "openWebview";
    String shareText = "shareText";//分享的文本
    String setBackButton = "setBackButton";//是否有返回按钮
    String setCloseButton = "setCloseButton";//是否有关闭按钮
    String openPageInBrowser = "openPageInBrowser";



}
