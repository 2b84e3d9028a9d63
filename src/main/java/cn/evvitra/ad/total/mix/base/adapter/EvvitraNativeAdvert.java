/*
 * Wraps one native ad's data and media view and forwards view registration and bidding results to
 * a EvvitraNativeAdMaterialListener. Each forwarding method skips the call when the listener is null
 * and reports any exception through upLoadCatchException instead of throwing, so callers never see
 * a failure from the network side.
 */
package cn.evvitra.ad.total.mix.base.adapter;

import android.view.View;

import cn.evvitra.ad.total.mix.base.utils.init.EvvitraSDkManager;

import java.util.List;

/**
 * vlion推出以及展示
 */
public class EvvitraNativeAdvert {
    private EvvitraNativeAdData evvitraNativeAdData;
    private View mediaView;     //物料视图内容容器
    private EvvitraNativeAdMaterialListener evvitraNativeAdMaterialListener;

    public EvvitraNativeAdvert(EvvitraNativeAdData evvitraNativeAdData, View mediaView, EvvitraNativeAdMaterialListener evvitraNativeAdMaterialListener) {
        this.evvitraNativeAdData = evvitraNativeAdData;
        this.mediaView = mediaView;
        this.evvitraNativeAdMaterialListener = evvitraNativeAdMaterialListener;
    }


    //释放媒体的内容
    public void destroy(){
        // Only the data and the listener are cleared; mediaView is kept, so getMediaView still
        // returns it while getEvvitraNativeAdData returns null and every forwarding call becomes a
        // no-op. A second call changes nothing further.
        try {
            if (evvitraNativeAdData != null) {
                evvitraNativeAdData = null;
            }
            if (evvitraNativeAdMaterialListener != null) {
                evvitraNativeAdMaterialListener.destroy();
                evvitraNativeAdMaterialListener = null;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    public View getMediaView() {
        return mediaView;
    }

    public EvvitraNativeAdData getEvvitraNativeAdData() {
        return evvitraNativeAdData;
    }

    /**
     * 告诉SDK竞胜成功
     */
    public void notifyWinPriceSuccess(){
        try {
            if(evvitraNativeAdMaterialListener != null){
                evvitraNativeAdMaterialListener.notifyWinPriceSuccess();
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 告知本次竞胜失败,并上报胜出价格
     *
     * @param mLoss: 本次竞胜竞价失败后胜出方价格
     */
    public void notifyWinPriceFailure(double mLoss){
        // mLoss is passed through unchanged as the price of the winning bid that beat this ad.
        try {
            if (evvitraNativeAdMaterialListener != null) {
                evvitraNativeAdMaterialListener.notifyWinPriceFailure(mLoss);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 向渠道注册广告view
     * @param clickableViews 广度内可点击的view
     * @param evvitraNativeADEventListener 广告曝光和点击事件回调
     */
    public void registerNativeView(List<View> clickableViews, EvvitraNativeADEventListener evvitraNativeADEventListener){
        try{
            // Calling this after destroy registers nothing, because the listener is null by then.
            if(evvitraNativeAdMaterialListener != null){
                evvitraNativeAdMaterialListener.registerNativeView(clickableViews,evvitraNativeADEventListener);
            }
        }catch (Throwable e){
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

}
