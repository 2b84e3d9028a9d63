/*
 * Decides whether a method name sent from a web page is one the app accepts. The single static
 * check compares the name, ignoring case, against every value in JsCallFunName and returns true on
 * the first match.
 */
package com.tg.app.activity.base;

import com.brirolin.base.toolkit.StringUtils;

/**
 * 判断是否为App支持的js方法名（忽略大小写）
 */
public final class JsFunctionWhitelist {

    /**
     * A constant added to JsCallFunName is rejected until it is also added here. "SETTITLE" is
     * accepted. "updateStatusBarColor" is rejected, because the constant with that field name
     * holds "updateStatusBarBackgroundColor".
     */
    public static boolean isSupportedJsFunction(String funName) {
        return StringUtils.equalsIgnoreCase(funName, JsCallFunName.unregistration)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.inAppPurchase)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.throughAppNavigatePurchase)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.setTitle)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.openWeChatMiniProgram)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.wxShare)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.getUserInfo)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.deviceReset)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.updateStatusBarColor)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.updateStatusBarTextColor)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.updateToolBarBackgroundColor)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.updateToolBarTextColor)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.updateBackBtnColor)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.setContentFullScreen)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.wxLaunchMiniProgram)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.funcImplemented)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.closeWebview)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.setBackButton)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.openWebview)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.openPageInBrowser)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.setCloseButton)
                || StringUtils.equalsIgnoreCase(funName, JsCallFunName.shareText);
    }
}
