package com.brirolin.xbanner.entity;

/**
 * An entry an XBanner shows: the address of its picture and its title.
 */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
