// Stand-in for the TradPlus ADX SDK's InnerSendEventMessage (com.tp.adx, part of TradPlus; not served here). The events go to TradPlus' tracking server, which is not reached here: each is written to the log instead.
package com.tp.adx.sdk.event;

import android.content.Context;

import com.tp.adx.sdk.bean.TPPayloadInfo;
import com.tp.adx.sdk.util.InnerLog;

public class InnerSendEventMessage {

    /** The landing page of a clicked ad has opened (result 1) or not. */
    public static void sendOpenAd(Context context, String requestId, String pid, int result, TPPayloadInfo payloadInfo) {
        InnerLog.v("InnerSDK", "open ad event: requestId = " + requestId + ", pid = " + pid + ", result = " + result);
    }
}
