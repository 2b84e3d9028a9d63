// Stand-in for TopOn (AnyThink) ATNativePrepareInfo (com.anythink.sdk:nativead), which no registry here serves.
package com.anythink.nativead.api;

import com.anythink.core.api.ATNativeAdInfo;

/** The views of a self-rendered native ad, as the native ad API takes them. */
public class ATNativePrepareInfo extends ATNativeAdInfo.AdPrepareInfo {
}
