// Stand-in for TopOn (AnyThink) ATNativeAdCustomRender (com.anythink.sdk:core), which no registry here serves.
package com.anythink.core.api;

import android.view.View;

/** Builds the view of a native ad that fills a banner slot. */
public interface ATNativeAdCustomRender {
    View getMediationViewFromNativeAd(ATNativeAdInfo nativeAdInfo, ATAdInfo adInfo);
}
