package com.brirolin.module.upgrade;

import com.welveto.custom.base.AppVersionBean;

/** Result of asking the server for the newest app version. */
public interface AppUpgradeRequestListener {

    void onFailed(String errorMsg);

    void onSuccess(AppVersionBean bean);
}
