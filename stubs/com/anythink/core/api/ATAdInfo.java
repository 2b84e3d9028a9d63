// Stand-in for TopOn (AnyThink) ATAdInfo (com.anythink.sdk:core), which no registry here serves: what an ad event is about; the stand-in SDK never loads an ad, so it never hands one out.
package com.anythink.core.api;

public class ATAdInfo {

    private int networkFirmId;
    private String showId;
    private String channel;
    private String subChannel;
    private String networkName;
    private int adSourceAdType;
    private String adSourceCustomExt;

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getShowId() {
        return showId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getNetworkName() {
        return networkName;
    }

    public int getAdSourceAdType() {
        return adSourceAdType;
    }

    public String getAdSourceCustomExt() {
        return adSourceCustomExt;
    }
}
