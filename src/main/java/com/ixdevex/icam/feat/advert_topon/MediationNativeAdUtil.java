/*
 * Builds self-rendered native ad views from ad SDK material. getViewFromNativeAd inflates
 * layout_banner_native_self, and bindSelfRenderView fills its title, media, logo and close views.
 * It returns an AdPrepareInfo that must then be passed to nativeAd.prepare.
 * nativeAdBindSelfRenderView does the same job for a TGNativeAdBean and a richer layout with
 * description, icon, call-to-action and source views, writing its bindings into a caller-supplied
 * ATNativePrepareExInfo. Both paths pick the main content in the order video, multiple images,
 * single image, hidden. Both defer layout rules and icon backgrounds with post() until the
 * visibility decisions are final. The class keeps no state between calls.
 */
package com.ixdevex.icam.feat.advert_topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.blankj.utilcode.util.SizeUtils;
import com.ixdevex.icam.feat.advert.AdShowPosition;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert_topon.view.MultiImageAdView;
import com.ixdevex.icam.feat.advert_topon.view.TGNativeImageView;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; every call works purely on the views and material it is given.
 */
public class MediationNativeAdUtil {

    private static final String LOG_TAG = "TGAdvertLog_MediationNativeAdUtil";

    /**
     * 根据ATNativeAd和ATAdInfo获取可用于展示的View
     *
     * @param context     可以为application的context
     * @param nativeAd    根据NativeAd回调获取到的nativeAd
     * @param adInfo      根据NativeAd回调获取到的adInfo
     * @param viewWidth   需要展示的广告容器的view宽度
     * @param viewHeight  需要展示的广告容器的view高度
     * @return View，nativeAd或adInfo为null时返回null
     * 布局为layout_banner_native_self，素材绑定具体可参看bindSelfRenderView()方法里的实现
     */
    public static View getViewFromNativeAd(Context context, ATNativeAdInfo nativeAd, ATAdInfo adInfo, int viewWidth, int viewHeight) {
        // Stays null when either argument is null, so callers must check the result before adding
        // it to a container.
        View nativeAdView = null;
        if (nativeAd != null && adInfo != null) {
            // Inflated with no parent and attachToRoot false, so the caller is responsible for
            // attaching the returned view to its container.
            nativeAdView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_banner_native_self, null, false);
            // Views are bound first because prepare needs the finished AdPrepareInfo with its
            // title, image, logo, close and click views already set.
            ATNativeAdInfo.AdPrepareInfo nativePrepareInfo = bindSelfRenderView(context, nativeAd, nativeAdView, viewWidth, viewHeight);
            nativeAd.prepare(nativePrepareInfo);
            TGLog.i(LOG_TAG, "AdSourceAdType: " + adInfo.getAdSourceAdType() +
                    " AdSourceCustomExt: " + adInfo.getAdSourceCustomExt());
        }
        return nativeAdView;
    }

    /**
     * 素材和显示View绑定的方式（自渲染）
     *
     * @param context       可以为application的context
     * @param nativeAd      调用getNativeAd获取到的nativeAd
     * @param convertView   需要展示的广告容器的view
     * @param viewWidth     需要展示的广告容器的view宽度
     * @param viewHeight    需要展示的广告容器的view高度
     */
    public static ATNativeAdInfo.AdPrepareInfo bindSelfRenderView(Context context, ATNativeAdInfo nativeAd, View convertView, int viewWidth, int viewHeight) {
        // Every text, image, media and logo value below is read from this material object.
        IATThirdPartyMaterial adMaterial = nativeAd.getAdMaterial();//其他相关网盟素材

        ATNativeAdInfo.AdPrepareInfo nativePrepareInfo = new ATNativeAdInfo.AdPrepareInfo();

        logAdMaterial(adMaterial);

        // convertView must contain these ids; findViewById returns null for a missing id, and the
        // calls below would then throw.
        TextView titleView = convertView.findViewById(R.id.native_ad_title);
        FrameLayout contentImageView = convertView.findViewById(R.id.native_ad_content_image_area);
        View closeView = convertView.findViewById(R.id.native_ad_close);
        ATNativeImageView adLogoView = convertView.findViewById(R.id.native_ad_logo);
        List<View> clickViews = new ArrayList<>();

        //广告标题和文案：优先使用描述文案，为空时使用标题
        String adTitle = adMaterial.getDescriptionText();
        TGLog.i(LOG_TAG, "native ad start to render ad-title " + adTitle);

        // Description text wins; the title is used only when the description is null or empty, so
        // adTitle ends up holding whichever one is shown.
        if (StringUtils.isEmpty(adTitle)) {
            adTitle = adMaterial.getTitle();
        }
        TGLog.i(LOG_TAG, "native ad start to render ad-descriptionText " + adTitle);

        // Only non-empty text is registered as the title and as a click view; a GONE title later
        // makes the close button and logo fall back to the parent's corners.
        if (!TextUtils.isEmpty(adTitle)) {
            titleView.setText(adTitle);
            nativePrepareInfo.setTitleView(titleView);
            clickViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        //获取视频View用于视频播放展示
        View mediaView = adMaterial.getAdMediaView(contentImageView);
        // The content frame is passed in so the material can build its media view for that
        // container; a null result means no video.
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView " + mediaView);

        // These sizes give the aspect ratio for the frame and are also handed unchanged to
        // MultiImageAdView.
        int mainImageHeight = adMaterial.getMainImageHeight();
        int mainImageWidth = adMaterial.getMainImageWidth();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        //主图高度取view高度，宽度按主图宽高比计算，无主图尺寸时按16:9
        layoutParams.height = viewHeight;
        // Width follows the image's aspect at the given height, for example viewHeight 200 with a
        // 1280x720 image gives 200*1280/720 = 355 after integer division.
        if (mainImageHeight > 0) {
            layoutParams.width = viewHeight * mainImageWidth / mainImageHeight;
        } else {
            // With no usable height the frame assumes 16:9, so viewHeight 180 gives width 320.
            layoutParams.width = viewHeight * 16 / 9;
        }

        /**
         * 部分广告源会提供多个图片，此时使用MultiImageAdView展示
         */
        List<String> imageList = adMaterial.getImageUrlList();

        // Clears whatever a previous bind left in the frame, so a reused convertView never shows
        // stale content.
        contentImageView.removeAllViews();
        // Priority is video, then several images, then one main image, and otherwise the area is
        // hidden.
        if (mediaView != null) {// 视频优先
            // An Android view can have only one parent, and addView throws IllegalStateException
            // otherwise, so the media view is detached from any earlier container first.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            layoutParams.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(layoutParams);
            contentImageView.addView(mediaView, layoutParams);
            contentImageView.setVisibility(View.VISIBLE);
        } else if (imageList != null && imageList.size() > 1) {
            // Multi-image content fills the frame width with wrapped height rather than the
            // computed size, and does its own sizing from the raw image dimensions.
            MultiImageAdView multiImageAdView = new MultiImageAdView(context);
            multiImageAdView.setImageList(imageList, mainImageWidth, mainImageHeight);
            nativePrepareInfo.setMainImageView(multiImageAdView);
            contentImageView.addView(multiImageAdView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            clickViews.add(multiImageAdView);
            contentImageView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(adMaterial.getMainImageUrl())) {
            // The single main image gets the computed width and height and is centred by the
            // frame's default placement.
            TGNativeImageView contentImageType = new TGNativeImageView(context);
            contentImageType.setImage(adMaterial.getMainImageUrl());
            contentImageType.setLayoutParams(layoutParams);//根据主图的宽高设置广告view的宽高
            contentImageView.addView(contentImageType, layoutParams);
            nativePrepareInfo.setMainImageView(contentImageType);
            clickViews.add(contentImageType);
            contentImageView.setVisibility(View.VISIBLE);
        } else {
            contentImageView.removeAllViews();
            contentImageView.setVisibility(View.GONE);
        }

        //获取logo图标地址
        String adChoice = adMaterial.getAdChoiceIconUrl();
        // The logo comes from the ad-choice URL first and from the bitmap second; only the URL
        // path registers the view with the SDK as its ad logo view.
        Bitmap logoBitmap = adMaterial.getAdLogo();
        if (!TextUtils.isEmpty(adChoice)) {
            adLogoView.setImage(adChoice);
            nativePrepareInfo.setAdLogoView(adLogoView);
            adLogoView.setVisibility(View.VISIBLE);
        } else if (logoBitmap != null) {
            adLogoView.setImageBitmap(logoBitmap);
            adLogoView.setVisibility(View.VISIBLE);
        } else {
            adLogoView.setImageBitmap(null);
            adLogoView.setVisibility(View.GONE);
        }

        //关闭按钮:根据标题是否显示调整位置
        closeView.post(() -> alignToTitleTop(titleView, closeView));
        //logo图标
        if (adLogoView.getVisibility() == View.VISIBLE) {
            // Posted so the alignment runs after this method returns, when the title's final
            // visibility is known; the close button gets the same deferred treatment just above.
            adLogoView.post(() -> alignToTitleBottom(titleView, adLogoView));
        }
        //这里设置关闭按钮
        nativePrepareInfo.setCloseView(closeView);

        //点击View
        nativePrepareInfo.setClickViewList(clickViews);

        // Not yet applied; the caller must pass this to nativeAd.prepare, as getViewFromNativeAd
        // does.
        return nativePrepareInfo;
    }

    private static void logAdMaterial(IATThirdPartyMaterial adMaterial) {
        // Logging only, so a null material simply skips it.
        if (adMaterial == null) return;

        // Ad type is a string code: "1" is logged as video together with its duration, "2" as
        // image, and anything else as unknown.
        switch (adMaterial.getAdType()) {
            case "1":
                TGLog.i(LOG_TAG, "Ad source type: Video, video duration: " + adMaterial.getVideoDuration());
                break;
            case "2":
                TGLog.i(LOG_TAG, "Ad source type: Image");
                break;
            default:
                TGLog.i(LOG_TAG, "Ad source type: Unknown");
                break;
        }
        // Native type 1 is logged as feed and 2 as patch; other values produce no line.
        switch (adMaterial.getNativeType()) {
            case 1:
                TGLog.i(LOG_TAG, "Native type: Feed");
                break;
            case 2:
                TGLog.i(LOG_TAG, "Native type: Patch");
                break;

            default:
                break;
        }

        // Dumps every material field in one log entry, which is useful for comparing what
        // different ad sources actually supply.
        TGLog.i(LOG_TAG, "show native material:" +
                "\nadMaterial: " + adMaterial +
                "\ngetTitle:" + adMaterial.getTitle() +
                "\ngetDescriptionText:" + adMaterial.getDescriptionText() +
                "\ngetNativeType:" + adMaterial.getNativeType() +
                "\ngetAdMediaView:" + adMaterial.getAdMediaView() +
                "\ngetAdIconView:" + adMaterial.getAdIconView() +
                "\ngetIconImageUrl:" + adMaterial.getIconImageUrl() +
                "\ngetMainImageUrl:" + adMaterial.getMainImageUrl() +
                "\ngetMainImageWidth:" + adMaterial.getMainImageWidth() +
                "\ngetMainImageHeight:" + adMaterial.getMainImageHeight() +
                "\ngetVideoWidth:" + adMaterial.getVideoWidth() +
                "\ngetVideoHeight:" + adMaterial.getVideoHeight() +
                "\ngetAppPrice:" + adMaterial.getAppPrice() +
                "\ngetAppCommentNum:" + adMaterial.getAppCommentNum() +
                "\ngetCallToActionText:" + adMaterial.getCallToActionText() +
                "\ngetStarRating:" + adMaterial.getStarRating() +
                "\ngetVideoUrl:" + adMaterial.getVideoUrl() +
                "\ngetAdChoiceIconUrl:" + adMaterial.getAdChoiceIconUrl() +
                "\ngetAdFrom:" + adMaterial.getAdFrom() +
                "\ngetImageUrlList:" + adMaterial.getImageUrlList() +
                "\ngetNetworkInfoMap:" + adMaterial.getNetworkInfoMap() +
                "\ngetAdAppInfo:" + adMaterial.getAdAppInfo() +
                "\ngetNativeAdInteractionType:" + adMaterial.getNativeAdInteractionType() +
                "\ngetVideoDuration:" + adMaterial.getVideoDuration() +
                "\ngetAdvertiserName:" + adMaterial.getAdvertiserName() +
                "\ngetNativeType:" + adMaterial.getNativeType() +
                "\ngetAdType:" + adMaterial.getAdType() +
                "\ngetNativeCustomVideo:" + adMaterial.getNativeCustomVideo() +
                "\ngetAdLogo:" + adMaterial.getAdLogo() +
                "\ngetNativeExpressWidth:" + adMaterial.getNativeExpressWidth() + "\ngetNativeExpressHeight" + adMaterial.getNativeExpressHeight() + "\n");

    }

    /**
     * Anchors the logo to the bottom-end of the title when the title is visible, otherwise to the
     * parent's bottom-end corner.
     */
    private static void alignToTitleBottom(TextView titleTextView, ATNativeImageView imageView) {
        boolean show = titleTextView.getVisibility() == View.VISIBLE;
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView show: " + show);
        // The logo must sit directly in a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (show) {
            // Opposing rules are removed before adding, because RelativeLayout keeps every rule
            // set on the params and would otherwise combine both anchors.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_ad_title);
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.native_ad_title);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        // Reassigning the params triggers a new layout pass so the changed rules take effect.
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * This is the mirror of alignToTitleBottom: the close view is pinned to the title's top-end
     * when the title is visible, otherwise to the parent's top-end corner, and it also requires a
     * RelativeLayout parent.
     */
    private static void alignToTitleTop(TextView titleTextView, View view) {
        boolean show = titleTextView.getVisibility() == View.VISIBLE;
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView show: " + show);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (show) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.native_ad_title);
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.native_ad_title);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            layoutParams.removeRule(RelativeLayout.ALIGN_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        view.setLayoutParams(layoutParams);
    }


    //--------------------------------------------------------------------------------------------------


    /**
     * 将TGNativeAdBean的素材绑定到自渲染的View上
     *
     * @param context                  可以为application的context
     * @param tgNativeAdBean           根据NativeAd回调获取到的TGNativeAdBean
     * @param convertView              需要展示的广告容器的view
     * @param realMainImageWidth       主图可用的最大宽度
     * @param realMainImageHeight      主图的高度
     * @param adShowPosition           AdShowPosition 广告自适应调整 ICON 在信息流广告一角中的边角位置
     * @param aTNativePrepareInfo      TOPON ExInfo，为null时新建
     */
    public static void nativeAdBindSelfRenderView(Context context, TGNativeAdBean tgNativeAdBean, View convertView, int realMainImageWidth, int realMainImageHeight, AdShowPosition adShowPosition, ATNativePrepareExInfo aTNativePrepareInfo) {
        // Logs the bean's material before binding, for diagnosis.
        tgNativeAdBean.printNativeAdMaterial();//打印广告bean信息

        // This method returns nothing, so every binding is written into this object; a passed-in
        // instance is therefore updated in place.
        ATNativePrepareInfo nativePrepareInfo = aTNativePrepareInfo;//信息流LayoutView广告配置信息
        if (nativePrepareInfo == null){
            nativePrepareInfo = new ATNativePrepareExInfo();
        }

        //自定义以下子View,根据实际情况调整
        TextView titleView = convertView.findViewById(R.id.native_ad_title);//广告标题
        // Title, description and content frame are used without null checks and must exist in the
        // layout; the icon, call-to-action and source views are optional and checked before use.
        TextView descView = convertView.findViewById(R.id.native_ad_desc);//广告描述
        TextView callToActionButton = convertView.findViewById(R.id.native_ad_install_btn);//安装按钮
        TextView sourceTextView = convertView.findViewById(R.id.native_ad_from);//广告来源
        FrameLayout iconView = convertView.findViewById(R.id.native_ad_image);//icon图片
        FrameLayout contentImageView = convertView.findViewById(R.id.native_ad_content_image_area);//视频或主图
        ATNativeImageView adLogoView = convertView.findViewById(R.id.native_ad_logo);//adLogo图片
        View closeButton = convertView.findViewById(R.id.native_ad_close);//关闭图片
        FrameLayout adLogoContainer = convertView.findViewById(R.id.native_ad_logo_container);//广告源adLogoView的容器

        //处理点击区域
        List<View> clickViews = new ArrayList<>();//处理客户点击事件的view

        //广告标题
        {
            //标题
            String adTitle = tgNativeAdBean.getTitle();
            // Only a non-empty title is shown and registered; otherwise it is hidden and
            // contributes no click area.
            if (!TextUtils.isEmpty(adTitle)) {
                titleView.setText(adTitle);
                nativePrepareInfo.setTitleView(titleView);
                clickViews.add(titleView);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        //广告信息
        {
            //描述
            String adSubTitle = tgNativeAdBean.getDescriptionText();
            // The description follows the same rule: non-empty text is shown, bound as the
            // description view and made clickable.
            if (!TextUtils.isEmpty(adSubTitle)) {
                descView.setText(adSubTitle);
                nativePrepareInfo.setDescView(descView);
                clickViews.add(descView);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }

            // Icon handling runs only when the layout has an icon slot; old children are cleared
            // first so a reused view does not keep an earlier icon.
            if (iconView != null){
                View adIconView = tgNativeAdBean.getAdIconView();
                String adIconImage = tgNativeAdBean.getIconImageUrl();//icon图片

                iconView.removeAllViews();
                ATNativeImageView adIconImageView = new ATNativeImageView(context);

                // A ready-made icon view from the source is preferred over loading the icon URL;
                // it gets a white oval backdrop on the next frame.
                if (adIconView != null) {//广告源可能会直接返回ICON
                    iconView.addView(adIconView);
                    nativePrepareInfo.setIconView(adIconView);
                    clickViews.add(adIconView);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.post(() -> {
                        applyWhiteRoundBackground(adIconView);
                    });
                }else {
                    // With only a URL, a new image view loads it and gets a transparent oval
                    // backdrop; with neither, the icon slot is hidden.
                    if (!TextUtils.isEmpty(adIconImage)) {//创建iconView获取图标展示
                        iconView.addView(adIconImageView);
                        adIconImageView.setImage(adIconImage);
                        nativePrepareInfo.setIconView(adIconImageView);
                        clickViews.add(adIconImageView);
                        iconView.setVisibility(View.VISIBLE);
                        iconView.post(() -> {
                            applyRoundBackground(context, adIconImageView ,iconView);
                        });
                    } else {
                        iconView.setVisibility(View.GONE);
                    }
                }
            }

            //安装按钮
            if (callToActionButton != null) {
                // The button is shown, bound as the CTA and made clickable only when it has text;
                // its visibility later decides the source label's end anchor.
                String callToActionButtonText = tgNativeAdBean.getCallToActionText();
                if (!TextUtils.isEmpty(callToActionButtonText)) {
                    callToActionButton.setText(callToActionButtonText);
                    nativePrepareInfo.setCtaView(callToActionButton);
                    clickViews.add(callToActionButton);
                    callToActionButton.setVisibility(View.VISIBLE);
                } else {
                    callToActionButton.setVisibility(View.GONE);
                }
            }
        }

        //主图 配置
        View mediaView = tgNativeAdBean.getAdMediaView(contentImageView);//获取视频View用于视频播放展示
        // Main-image size sets the aspect ratio, and realMainImageWidth is the cap for the
        // resulting width.
        int mainImageHeight = tgNativeAdBean.getMainImageHeight();
        int mainImageWidth = tgNativeAdBean.getMainImageWidth();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        //主图的宽不能超过view的宽，超过时按宽等比缩小高度
        layoutParams.height = realMainImageHeight;

        int realTemMainImageWidth = 0;
        // Width is scaled from the target height, and if it exceeds the cap the height is
        // recomputed from the cap. For example, height 200 with a 1280x720 image gives 355; with a
        // cap of 300 this becomes 300 wide and 300*720/1280 = 168 high.
        if (mainImageHeight > 0) {
            realTemMainImageWidth = realMainImageHeight * mainImageWidth / mainImageHeight;
            layoutParams.width = realTemMainImageWidth;
            if (realTemMainImageWidth > realMainImageWidth) {
                layoutParams.width = realMainImageWidth;
                layoutParams.height = realMainImageWidth * mainImageHeight / mainImageWidth;
            }
        } else {
            // With no image height the frame takes the full cap width and keeps
            // realMainImageHeight.
            layoutParams.width = realMainImageWidth;
        }
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView " + mediaView +
                ", mainImageHeight " + mainImageHeight +
                ", mainImageWidth " + mainImageWidth +
                ", realMainImageWidth " + realMainImageWidth +
                ", realMainImageHeight " + realMainImageHeight);

        /**
         * 部分广告源会提供多个图片，此时使用MultiImageAdView展示
         */
        List<String> imageList = tgNativeAdBean.getImageUrlList();
        // imageList is dereferenced here and below, so the bean must return a non-null list.
        TGLog.i(LOG_TAG, "native ad start to render ad-imageList.size " + imageList.size() + ", tgNativeAdBean.getMainImageUrl " + tgNativeAdBean.getMainImageUrl());

        contentImageView.removeAllViews();//VIDEO IMAGE
        // Unlike bindSelfRenderView, centring applies to every branch that uses these params,
        // including the single image.
        layoutParams.gravity = Gravity.CENTER;
        // The order is the same as before: video first, detached from any old parent, then several
        // images at full width, then one sized image, and otherwise the area is hidden.
        if (mediaView != null) {// 视频优先
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            mediaView.setLayoutParams(layoutParams);
            contentImageView.addView(mediaView, layoutParams);
            contentImageView.setVisibility(View.VISIBLE);
        } else if (imageList.size() > 1) {
            MultiImageAdView multiImageAdView = new MultiImageAdView(context);
            multiImageAdView.setImageList(imageList, mainImageWidth, mainImageHeight);
            nativePrepareInfo.setMainImageView(multiImageAdView);
            contentImageView.addView(multiImageAdView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            clickViews.add(multiImageAdView);
            contentImageView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(tgNativeAdBean.getMainImageUrl())) {
            ATNativeImageView adContentImageView = new ATNativeImageView(context);
            adContentImageView.setImage(tgNativeAdBean.getMainImageUrl());
            adContentImageView.setLayoutParams(layoutParams);//根据主图的宽高设置广告view的宽高
            contentImageView.addView(adContentImageView, layoutParams);
            nativePrepareInfo.setMainImageView(adContentImageView);
            clickViews.add(adContentImageView);
            contentImageView.setVisibility(View.VISIBLE);
        } else {
            contentImageView.removeAllViews();
            contentImageView.setVisibility(View.GONE);
        }

        //获取adLogo : 要么是 adLogoView 要么是 adChoiceIconUrl 或 adLogoBitmap
        View customAdLogoView = tgNativeAdBean.getAdLogoView();
        TGLog.i(LOG_TAG, "adLogoView " + customAdLogoView + ", adLogoContainer " + adLogoContainer);
        // A source-provided logo view goes into its own container, and the ad-choice and bitmap
        // handling below is skipped entirely.
        if (customAdLogoView != null && adLogoContainer != null){
            adLogoContainer.setVisibility(View.VISIBLE);
            adLogoContainer.removeAllViews();
            adLogoContainer.addView(customAdLogoView);
            adLogoView.setImageBitmap(null);
            adLogoView.setVisibility(View.GONE);
        }else {//没有广告源提供的adLogoView时，使用 adChoiceIconUrl 或 adLogoBitmap
            // Without a logo view the container is hidden, and the logo falls back to the
            // ad-choice URL, then the bitmap.
            if (adLogoContainer != null){
                adLogoContainer.setVisibility(View.GONE);
            }

            String adChoiceIconUrl = tgNativeAdBean.getAdChoiceIconUrl();
            Bitmap adLogoBitmap = tgNativeAdBean.getAdLogo();
            TGLog.i(LOG_TAG, "adChoiceIconUrl " + adChoiceIconUrl + ", adLogoBitmap " + adLogoBitmap);

            // Only the URL path registers adLogoView with the SDK; the bitmap path just displays
            // it.
            if (!TextUtils.isEmpty(adChoiceIconUrl)) {//广告源提供的图片
                adLogoView.setImage(adChoiceIconUrl);
                nativePrepareInfo.setAdLogoView(adLogoView);
                adLogoView.setVisibility(View.VISIBLE);
            } else if (adLogoBitmap != null) {//logo图片
                adLogoView.setImageBitmap(adLogoBitmap);
                adLogoView.setVisibility(View.VISIBLE);
            } else {//动态设置 图片位置
                // With no logo at all the SDK is instead told where to place its own ad-choice
                // view: 40x30 dp in the corner given by adShowPosition, which must be non-null
                // because switching on a null enum throws NullPointerException.
                adLogoView.setImageBitmap(null);
                adLogoView.setVisibility(View.GONE);

                //动态设置 ADCHOICE
                FrameLayout.LayoutParams adChoiceCustomLayoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(40), SizeUtils.dp2px(30));
                //调整 ADCHOICE 广告角标显示在Banner位置
                switch (adShowPosition){
                    case TOP_LEFT:
                        adChoiceCustomLayoutParams.gravity =  Gravity.TOP| Gravity.START;
                        break;
                    case TOP_RIGHT:
                        adChoiceCustomLayoutParams.gravity =  Gravity.TOP| Gravity.END;
                        break;
                    case BOTTOM_LEFT:
                        adChoiceCustomLayoutParams.gravity =  Gravity.BOTTOM| Gravity.START;
                        // Only the bottom-left corner gets an extra inset of 10 dp from the start
                        // and 8 dp from the bottom.
                        adChoiceCustomLayoutParams.leftMargin = SizeUtils.dp2px(10);
                        adChoiceCustomLayoutParams.bottomMargin = SizeUtils.dp2px(8);
                        break;
                    case BOTTOM_RIGHT:
                        adChoiceCustomLayoutParams.gravity =  Gravity.BOTTOM| Gravity.END;
                        break;
                }
                // Set only in this no-logo branch; the other branches leave the SDK's choice
                // placement untouched.
                nativePrepareInfo.setChoiceViewLayoutParams(adChoiceCustomLayoutParams);
                TGLog.i(LOG_TAG, "adShowPosition: " + adShowPosition);
            }
        }

        //广告来源
        String networkName = tgNativeAdBean.getNetworkName();//广告源
        TGLog.i(LOG_TAG, "native networkName: " + networkName);
        // The source label is optional; it is shown only for a non-empty network name, but it is
        // registered with the SDK as the ad-from view either way.
        if (sourceTextView != null){
            if (!StringUtils.isEmpty(networkName)){
                sourceTextView.setText(networkName);
                sourceTextView.setVisibility(View.VISIBLE);
            }else {
                sourceTextView.setVisibility(View.GONE);
            }

            //设置广告源标题
            nativePrepareInfo.setAdFromView(sourceTextView);

            // Repositioned only when visible; the start anchor depends on whether the logo view
            // or the source's own logo container ended up visible.
            if (sourceTextView.getVisibility() == View.VISIBLE) {
                boolean showAdLove = adLogoView.getVisibility() == View.VISIBLE || (adLogoContainer != null && adLogoContainer.getVisibility() == View.VISIBLE);
                TGLog.i(LOG_TAG, "native ad start to render ad-mediaView show: " + showAdLove + "， networkName: " + networkName);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) sourceTextView.getLayoutParams();
                // A visible logo puts the label after rl_ad_logo_container with 10 dp spacing;
                // otherwise it starts from the parent with a 60 dp margin.
                if (showAdLove) {
                    layoutParams2.leftMargin = SizeUtils.dp2px(10);
                    layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams2.addRule(RelativeLayout.END_OF, R.id.rl_ad_logo_container);
                } else {
                    layoutParams2.leftMargin = SizeUtils.dp2px(60);
                    layoutParams2.removeRule(RelativeLayout.END_OF);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
                }
                // The label ends at the install button when that button is shown, otherwise at the
                // parent's end.
                if (callToActionButton != null && callToActionButton.getVisibility() == View.VISIBLE) {
                    layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams2.addRule(RelativeLayout.START_OF, R.id.native_ad_install_btn);
                } else {
                    layoutParams2.removeRule(RelativeLayout.START_OF);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                }
                sourceTextView.setLayoutParams(layoutParams2);
            }
        }

        //这里设置关闭按钮
        nativePrepareInfo.setCloseView(closeButton);

        //TOPON 点击区域支持
        nativePrepareInfo.setClickViewList(clickViews);

        //下载设置
        DownloadSettingUtil.setDownloadSetting(tgNativeAdBean,callToActionButton);
    }

    /**
     * One transparent 34 dp oval drawable is used as the background of both the loaded icon and
     * its frame.
     */
    private static void applyRoundBackground(Context context ,ATNativeImageView adIconImageView, FrameLayout iconView) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(context.getResources().getColor(R.color.transparent));
        gradientDrawable.setSize(SizeUtils.dp2px(34),SizeUtils.dp2px(34));
        adIconImageView.setBackground(gradientDrawable);
        iconView.setBackground(gradientDrawable);
    }

    /**
     * Puts a white 34 dp oval behind a source-supplied icon view.
     */
    private static void applyWhiteRoundBackground(View adIconView) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setSize(SizeUtils.dp2px(34),SizeUtils.dp2px(34));
        adIconView.setBackground(gradientDrawable);
    }

}
