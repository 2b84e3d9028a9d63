/*
 * Abstract contract each ad network adapter implements so the mix SDK can drive every network the
 * same way: initialize with an init callback, load one of six ad formats with a per-format config
 * and a listener that receives the result, show the full-screen formats, and destroy. Only splash,
 * reward video and interstitial have show methods here; native, feed and banner results are
 * delivered through their load listeners. getNetworkName gives each adapter its own identifier.
 */
package cn.evvitra.ad.total.mix.base.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import cn.evvitra.ad.total.mix.base.bean.EvvitraAdapterADConfig;
import cn.evvitra.ad.total.mix.base.bean.EvvitraAdapterInitConfig;
import cn.evvitra.ad.total.mix.base.bid.EvvitraBiddingListener;
import cn.evvitra.ad.total.mix.base.bid.EvvitraBiddingRewardVideoListener;

/**
 * 描述：对外暴露的广告渠道adapter基类
 */
public abstract class BaseAdAdapter {

    /**
     * 调用媒体初始化，媒体SDK开始初始化的回调到这里
     */
    public abstract void initialize(Application application, EvvitraAdapterInitConfig adapterInitConfig, EvvitraMediaInitCallback evvitraMediaInitCallback);

    /**
     * A readiness check with no format argument, so each adapter decides which of its loaded ads
     * the answer reflects.
     */
    public abstract boolean isAdReady();

    /**
     *  原生
     * @param activity
     * @param adapterADConfig
     */
    public abstract void loadNativeAD(Activity activity,
                                     EvvitraAdapterADConfig adapterADConfig,
                                     final EvvitraNativeADSourceLoadListener listener);

    /**
     *  信息流
     * @param activity
     * @param evvitraAdapterADConfig
     * @param evvitraBiddingListener
     */
    public abstract void loadFeedAD(Activity activity,
                                EvvitraAdapterADConfig evvitraAdapterADConfig,
                                final EvvitraBiddingListener evvitraBiddingListener);

    /**
     *  横幅
     * @param mActivity
     * @param evvitraAdapterADConfig
     * @param evvitraBiddingListener
     */
    public abstract void loadBannerAD(Context mActivity,
                                EvvitraAdapterADConfig evvitraAdapterADConfig,
                                final EvvitraBiddingListener evvitraBiddingListener);

    /**
     *  开屏
     * @param mActivity
     * @param evvitraAdapterADConfig
     * @param evvitraBiddingListener
     */
    public abstract void loadSplashAD(Context mActivity,
                                      EvvitraAdapterADConfig evvitraAdapterADConfig,
                                  final EvvitraBiddingListener evvitraBiddingListener);

    /**
     * Interstitial loading reports through the same EvvitraBiddingListener type as feed, banner and
     * splash; only reward video uses EvvitraBiddingRewardVideoListener.
     */
    public abstract void loadInterstitialAD(Context mActivity,
                                            EvvitraAdapterADConfig evvitraAdapterADConfig,
                             final EvvitraBiddingListener evvitraBiddingListener);


    /**
     *  激励
     * @param mActivity
     * @param evvitraAdapterADConfig
     * @param evvitraBiddingRewardVideoListener
     */
    public abstract void loadRewardVideoAD(Context mActivity,
                                EvvitraAdapterADConfig evvitraAdapterADConfig,
                                final EvvitraBiddingRewardVideoListener evvitraBiddingRewardVideoListener);
    /**
     * Splash is the only show method that takes a container ViewGroup; reward video and
     * interstitial are shown with just the Activity.
     */
    public abstract void showSplashAD(Activity mActivity, ViewGroup adContainer);
    public abstract void showRewardVideoAD(Activity mActivity);
    public abstract void showInterstitialAD(Activity mActivity);

    public abstract void destroy();


    /**
     * @return 返回渠道的唯一标识 每个子类返回自己需要的标识
     */

    public abstract String getNetworkName();
}
