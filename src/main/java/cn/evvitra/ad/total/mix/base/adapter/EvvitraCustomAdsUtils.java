/*
 * Validates the ids an adapter config must carry before an ad request is made.
 */
package cn.evvitra.ad.total.mix.base.adapter;

import android.text.TextUtils;

import cn.evvitra.ad.total.mix.base.bean.EvvitraAdBaseError;
import cn.evvitra.ad.total.mix.base.bean.EvvitraAdapterADConfig;
import cn.evvitra.ad.total.mix.base.utils.init.EvvitraSDkManager;

public class EvvitraCustomAdsUtils {

    /**
     * appid slotid 不能为空
     * @param mConfig EvvitraAdapterADConfig
     * @return EvvitraAdBaseError
     */
    public static EvvitraAdBaseError isIdLegal(EvvitraAdapterADConfig mConfig) {
        // A null return means no problem was found, and this includes a null config or any
        // exception, which is reported through upLoadCatchException. appId is checked before
        // slotID, so a config missing both yields AD_APP_ID_IS_EMPTY; TextUtils.isEmpty counts
        // both null and empty strings as missing.
        try {
            if (mConfig != null) {
                String appId = mConfig.getAppId();
                String slotID = mConfig.getSlotID();
                if (TextUtils.isEmpty(appId)) {
                    return EvvitraAdBaseError.AD_APP_ID_IS_EMPTY;
                }
                if (TextUtils.isEmpty(slotID)) {
                    return EvvitraAdBaseError.AD_TAG_ID_IS_EMPTY;
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return null;
    }
}
