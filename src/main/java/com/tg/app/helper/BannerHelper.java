/*
 * Keeps its own list of banner entries and pushes it into an XBanner view. initBanner installs the
 * image loader that turns each EntryBean url into a loaded ImageView. The banner must be set,
 * through the constructor or setBanner, before initData, clear, refresh, initBanner or
 * getBannerCurrentItem, because these use it without a null check. showBanner and getRealCount do
 * tolerate a null banner.
 */
package com.tg.app.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.xbanner.XBanner;
import com.brirolin.xbanner.entity.BaseBannerInfo;
import com.tg.app.R;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;

public class BannerHelper {


    /**
     * Banner item: XBanner reads url and title back through the BaseBannerInfo getters.
     */
    static public class  EntryBean implements BaseBannerInfo{
        private String url;
        private String title;

        @Override
        public String getXBannerUrl() {
            return url;
        }

        @Override
        public String getXBannerTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private List<EntryBean> entries = new ArrayList<>();

    private XBanner banner;


    public BannerHelper(){

    }

    public BannerHelper(XBanner banner){
        this.banner = banner;
    }

    /**
     * The banner gets the caller's list, while this.entries keeps a separate copy for getImagePath
     * and refresh.
     */
    public void initData(List<EntryBean> entries){
        banner.setAutoPlayAble(true);
        this.entries.clear();
        this.entries.addAll(entries);
        banner.setBannerData(entries);

    }

    public void setBanner(XBanner banner){
        this.banner = banner;
    }

    /**
     * Changes only the internal list. The banner shows the new entry after refresh.
     */
    public void addData(EntryBean bean){
        entries.add(bean);
        TGLog.d("banner addData size = " + entries.size());
    }

    /**
     * Stops auto-play before pushing the now-empty list, and refresh turns auto-play back on.
     */
    public void clear(){
        this.entries.clear();
        banner.stopAutoPlay();
        banner.setBannerData(entries);
    }

    public void refresh(){
        banner.setBannerData(this.entries);
        banner.setAutoPlayAble(true);
    }

    public void showBanner(boolean show){
        // A banner with no real items is always hidden, whatever show asks for.
        if (banner != null && banner.getRealCount() > 0){
            banner.setVisibility(show? View.VISIBLE : View.GONE);
            TGLog.d("banner showBanner size = " + entries.size());
        }else if (banner != null){
            banner.setVisibility(View.GONE);
        }

    }


    public String getImagePath(int index){
        // An index outside the entries returns "" instead of throwing.
        if (index > -1 && index < entries.size()){
            return entries.get(index).url;
        }
        return "";
    }

    public int getBannerCurrentItem(){

        return banner.getBannerCurrentItem();
    }
    public int getRealCount(){

         return banner != null ? banner.getRealCount() : 0;
    }


    public void initBanner(Context context) {
        /*点击事件*/
         banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {


            }
        });

        /*加载广告图片*/
         banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                // The model is cast to EntryBean, so the banner data must always come from this
                // class's entries.
                EntryBean entry = (EntryBean) model;
                if (entry != null) {
                    String image = entry.getXBannerUrl();
                    if (!StringUtils.isEmpty(image)) {
                        ImageView imageView = (ImageView) view;
                        ImageUtils.loadImage(context, imageView, image, false, false);
                    }
                }
            }
        });

         banner.setBannerPlaceholderImg(R.drawable.shape_dialog_playback_time, ImageView.ScaleType.CENTER_CROP);
    }

}
