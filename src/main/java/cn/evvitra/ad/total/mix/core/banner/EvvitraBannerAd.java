/*
 * A banner container view that creates a loader from its slot config on each loadAd call and gives
 * it a callback wrapping this view. It then forwards readiness checks, bid outcome reports and
 * release to that loader. The loader field is the shared state. It is null before loadAd and after
 * destroy, and in that case every forwarding method does nothing or returns false. Every public
 * method catches any Throwable and reports it to the SDK manager instead of rethrowing, so callers
 * never receive an exception from these calls.
 */
package cn.evvitra.ad.total.mix.core.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.evvitra.ad.total.mix.base.utils.init.EvvitraSDkManager;
import cn.evvitra.ad.total.mix.core.AdRequestValidator;
import cn.evvitra.ad.total.mix.core.BannerAdCallback;
import cn.evvitra.ad.total.mix.core.BannerAdItem;
import cn.evvitra.ad.total.mix.core.BannerAdLoader;
import cn.evvitra.ad.total.mix.core.config.EvvitraAdError;
import cn.evvitra.ad.total.mix.core.config.EvvitraSlotConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Banner 广告视图
 * 持有 BannerAdLoader，负责广告的加载、竞价结果回传与销毁
 */
public class EvvitraBannerAd extends FrameLayout {
    private WeakReference<Context> contextWeakReference;
    private Context context;
    private EvvitraSlotConfig evvitraSlotConfig;
    private BannerAdLoader evvitraBannerManager;
    public EvvitraBannerListener evvitraBannerListener;

    /**
     * 此广告是否已准备好可以展示
     * @return true 已准备好，false 未准备好
     */
    public boolean isAdReady() {
        try {
            // With no loader, before loadAd or after destroy, the ad counts as not ready.
            if (null == evvitraBannerManager) {
                return false;
            }
            boolean isExpire = false;
            try {
                BannerAdItem bannerAdItem = evvitraBannerManager.bannerAdItem;
                if (null != bannerAdItem) {
                    // Readiness comes from the item the loader currently holds. If there is no
                    // item yet, or reading it throws, the result stays false.
                    isExpire = bannerAdItem.isReady();
                }
            } catch (Throwable e) {
                EvvitraSDkManager.getInstance().upLoadCatchException(e);
            }
            return isExpire;
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return false;
    }


    /**
     * 加载广告
     */
    public void loadAd() {
        try {
            // Each call creates a new loader that replaces any earlier one in the field, so later
            // readiness checks and win reports go to the newest request.
            if (evvitraBannerManager != null) {
                evvitraBannerManager.release();
            }
            BannerAdLoader bannerAdLoader = new BannerAdLoader(context, evvitraSlotConfig);
            evvitraBannerManager = bannerAdLoader;
            BannerAdCallback bannerAdCallback = new BannerAdCallback(this);
            try {
                // The callback must be attached before validation because a validation error is
                // delivered through it rather than thrown.
                bannerAdLoader.callback = bannerAdCallback;
                EvvitraAdError error = AdRequestValidator.validate(context, bannerAdLoader.slotConfig);
                if (error != null) {
                    bannerAdCallback.onError(error);
                } else {
                    // The load only starts when validation of the context and the loader's slot
                    // config returns no error.
                    bannerAdLoader.load();
                }
            } catch (Throwable e) {
                EvvitraSDkManager.getInstance().upLoadCatchException(e);
            }
        } catch (Throwable tr) {
            EvvitraSDkManager.getInstance().upLoadCatchException(tr);
        }
    }

    public EvvitraBannerAd(Context context, EvvitraSlotConfig config) {
        super(context);
        try {
            contextWeakReference = new WeakReference<>(context);
            this.context = contextWeakReference.get();
            evvitraSlotConfig = config;
            // The view fills its parent and centres its content.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        try {
            // Nulling the loader after release makes repeated destroy calls, readiness checks and
            // win reports do nothing.
            if (evvitraBannerManager != null) {
                evvitraBannerManager.release();
                evvitraBannerManager = null;
            }
            if (contextWeakReference != null) {
                contextWeakReference.clear();
                contextWeakReference = null;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    public void setEvvitraBannerListener(EvvitraBannerListener evvitraBannerListener) {
        this.evvitraBannerListener = evvitraBannerListener;
    }

    /**
     * 回传竞胜失败信息
     *
     * @param failPrice 竞胜失败时的价格
     */
    public void notifyWinPriceFailure(double failPrice) {
        try {
            if (evvitraBannerManager != null) {
                // The failure price is passed on unchanged. It is dropped when no loader exists.
                evvitraBannerManager.winPriceFailure(failPrice);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 回传竞胜成功信息
     */
    public void notifyWinPriceSuccess() {
        try {
            if (evvitraBannerManager != null) {
                evvitraBannerManager.winPriceSuccess();
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }
}
