// Stand-in for TopOn (AnyThink) ATNativeAdInfo (com.anythink.sdk:core), which no registry here serves: a loaded native ad handed to a custom renderer (the stand-in SDK loads none).
package com.anythink.core.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public interface ATNativeAdInfo {

    IATThirdPartyMaterial getAdMaterial();

    /** Registers the views of the self-rendered ad for impressions and clicks. */
    void prepare(AdPrepareInfo prepareInfo);

    /** Which view shows which part of a self-rendered ad, and which views take clicks. */
    class AdPrepareInfo {
        protected View titleView;
        protected View descView;
        protected View iconView;
        protected View ctaView;
        protected View mainImageView;
        protected View adLogoView;
        protected View adFromView;
        protected View closeView;
        protected List<View> clickViewList;
        protected FrameLayout.LayoutParams choiceViewLayoutParams;

        public void setTitleView(View titleView) {
            this.titleView = titleView;
        }

        public void setDescView(View descView) {
            this.descView = descView;
        }

        public void setIconView(View iconView) {
            this.iconView = iconView;
        }

        public void setCtaView(View ctaView) {
            this.ctaView = ctaView;
        }

        public void setMainImageView(View mainImageView) {
            this.mainImageView = mainImageView;
        }

        public void setAdLogoView(View adLogoView) {
            this.adLogoView = adLogoView;
        }

        public void setAdFromView(View adFromView) {
            this.adFromView = adFromView;
        }

        public void setCloseView(View closeView) {
            this.closeView = closeView;
        }

        public void setClickViewList(List<View> clickViewList) {
            this.clickViewList = clickViewList;
        }

        public void setChoiceViewLayoutParams(FrameLayout.LayoutParams choiceViewLayoutParams) {
            this.choiceViewLayoutParams = choiceViewLayoutParams;
        }
    }
}
