// Stand-in for TopOn (AnyThink) IATThirdPartyMaterial (com.anythink.sdk:core), which no registry here serves: the material of a loaded native ad (the stand-in SDK loads none).
package com.anythink.core.api;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface IATThirdPartyMaterial {

    String getTitle();

    String getDescriptionText();

    /** "1" video, "2" image. */
    String getAdType();

    /** 1 feed, 2 patch. */
    int getNativeType();

    View getAdMediaView(Object... objects);

    View getAdIconView();

    String getIconImageUrl();

    String getMainImageUrl();

    int getMainImageWidth();

    int getMainImageHeight();

    int getVideoWidth();

    int getVideoHeight();

    double getAppPrice();

    int getAppCommentNum();

    String getCallToActionText();

    Double getStarRating();

    String getVideoUrl();

    String getAdChoiceIconUrl();

    String getAdFrom();

    List<String> getImageUrlList();

    Map<String, Object> getNetworkInfoMap();

    Object getAdAppInfo();

    int getNativeAdInteractionType();

    double getVideoDuration();

    String getAdvertiserName();

    Object getNativeCustomVideo();

    Bitmap getAdLogo();

    int getNativeExpressWidth();

    int getNativeExpressHeight();
}
