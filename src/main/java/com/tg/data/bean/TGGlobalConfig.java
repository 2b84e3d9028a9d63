/*
 * Holds a flat set of settings as a mutable bean. Each private field has a get/set pair (is/set
 * for booleans) that reads or replaces it with no checks, conversion or fallback. Most values are
 * strings, with one list of integers, one long, one int and four booleans. The class shares no
 * state outside an instance and needs no call order. A String or List never set reads as null, a
 * number as 0 and a boolean as false.
 */
package com.tg.data.bean;

import java.util.List;

/**
 * The app settings the server gives at start: web page links (service pages, help, about us...),
 * switches and a few numbers. Names follow the server's JSON.
 */
public class TGGlobalConfig {
    /**
     * The underscore names are used as they stand. Under JavaBeans naming, getAbout_us_link and
     * setAbout_us_link expose a property called about_us_link. Renaming the accessors therefore
     * changes the property name that any accessor-based mapper sees, even if the field keeps its
     * name.
     */
    private String about_us_link;
    private String aiServiceDetail;
    private String bad_network;
    /**
     * Null until set. When set, it holds the very list object passed in, not a copy.
     */
    private List<Integer> bindWaitingTimeFor4gIntervals;
    private String birdfeederServiceDetail;
    /**
     * Unlike the other numbers this is a long, so it keeps values beyond the int range. The class
     * gives it no unit, and it reads 0 if never set.
     */
    private long car_watch_time_interval;
    private String contact_us_link;
    private String developerServiceUrl;
    private String device_battery_usage_stats;
    private String docsViewerUrl;
    private String feedingRecordsUrl;
    private String guidelineWhileAddingDevice;
    private String howToResetDevice;
    private String learning_assistance;
    private String learning_assistance_service;
    private String limitTrafficSimStorageServiceBuy;
    private String lockBellOperationLog;
    private String lockbellServiceDetail;
    private String pageAiJumpLink;
    private String pageSimJumpLink;
    private String pageStorageJumpLink;
    private String serviceEyePlusEuCarDetail;
    private String serviceStorageFreeReceive;
    private String serviceWxVoipBuy;
    /**
     * This field name itself starts with "set", so its setter below ends up named
     * setSetPageSuperAiJumpLink while the property name stays setPageSuperAiJumpLink.
     */
    private String setPageSuperAiJumpLink;
    private String settingsAccount;
    private String share;
    private String simBirdFeederServiceBuy;
    private String simServiceDetail;
    private String sim_check;
    private String sim_disconnected;
    private String storageServiceDetail;
    private String storageServiceDetailDoorbell;
    private String superAiService;
    private String thaiLandServicePriceList;
    private String timezone;
    private String userBindsLink;
    /**
     * An int that defaults to 0. Nothing checks its range, so negative or very large values are
     * kept as given.
     */
    private int wifiQuality;
    private String wifi_disconnected;
    private String work_order_link;
    /**
     * The four booleans default to false, so a settings object that never set them reads every
     * switch as off.
     */
    private boolean addDeviceByScanAp;
    /**
     * This is the one public field. Code may assign it directly and skip setInitBuglyModule, and
     * both routes change the same field that isInitBuglyModule returns.
     */
    public boolean initBuglyModule;
    private boolean show_about_us;
    /**
     * A new setting needs a field plus a matching accessor pair. Without the pair, accessor-based
     * mapping does not see it.
     */
    private boolean show_contact_us;

    /**
     * Each getter returns its field unchanged. A String never set comes back as null, not an empty
     * string, so callers must check before use.
     */
    public String getAbout_us_link() {
        return about_us_link;
    }

    /**
     * Each setter stores its argument exactly as given, null and empty strings included, and
     * replaces the earlier value. Nothing is trimmed or validated.
     */
    public void setAbout_us_link(String about_us_link) {
        this.about_us_link = about_us_link;
    }

    public String getAiServiceDetail() {
        return aiServiceDetail;
    }

    public void setAiServiceDetail(String aiServiceDetail) {
        this.aiServiceDetail = aiServiceDetail;
    }

    public String getBad_network() {
        return bad_network;
    }

    public void setBad_network(String bad_network) {
        this.bad_network = bad_network;
    }

    /**
     * Returns the same list reference it holds. Adding to or clearing that list changes this
     * settings object as well.
     */
    public List<Integer> getBindWaitingTimeFor4gIntervals() {
        return bindWaitingTimeFor4gIntervals;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up through
     * getBindWaitingTimeFor4gIntervals. Passing null clears it.
     */
    public void setBindWaitingTimeFor4gIntervals(List<Integer> bindWaitingTimeFor4gIntervals) {
        this.bindWaitingTimeFor4gIntervals = bindWaitingTimeFor4gIntervals;
    }

    public String getBirdfeederServiceDetail() {
        return birdfeederServiceDetail;
    }

    public void setBirdfeederServiceDetail(String birdfeederServiceDetail) {
        this.birdfeederServiceDetail = birdfeederServiceDetail;
    }

    /**
     * Returns the raw long. Any unit or conversion is up to the caller.
     */
    public long getCar_watch_time_interval() {
        return car_watch_time_interval;
    }

    public void setCar_watch_time_interval(long car_watch_time_interval) {
        this.car_watch_time_interval = car_watch_time_interval;
    }

    public String getContact_us_link() {
        return contact_us_link;
    }

    public void setContact_us_link(String contact_us_link) {
        this.contact_us_link = contact_us_link;
    }

    public String getDeveloperServiceUrl() {
        return developerServiceUrl;
    }

    public void setDeveloperServiceUrl(String developerServiceUrl) {
        this.developerServiceUrl = developerServiceUrl;
    }

    public String getDevice_battery_usage_stats() {
        return device_battery_usage_stats;
    }

    public void setDevice_battery_usage_stats(String device_battery_usage_stats) {
        this.device_battery_usage_stats = device_battery_usage_stats;
    }

    public String getDocsViewerUrl() {
        return docsViewerUrl;
    }

    public void setDocsViewerUrl(String docsViewerUrl) {
        this.docsViewerUrl = docsViewerUrl;
    }

    public String getFeedingRecordsUrl() {
        return feedingRecordsUrl;
    }

    public void setFeedingRecordsUrl(String feedingRecordsUrl) {
        this.feedingRecordsUrl = feedingRecordsUrl;
    }

    public String getGuidelineWhileAddingDevice() {
        return guidelineWhileAddingDevice;
    }

    public void setGuidelineWhileAddingDevice(String guidelineWhileAddingDevice) {
        this.guidelineWhileAddingDevice = guidelineWhileAddingDevice;
    }

    public String getHowToResetDevice() {
        return howToResetDevice;
    }

    public void setHowToResetDevice(String howToResetDevice) {
        this.howToResetDevice = howToResetDevice;
    }

    public String getLearning_assistance() {
        return learning_assistance;
    }

    public void setLearning_assistance(String learning_assistance) {
        this.learning_assistance = learning_assistance;
    }

    public String getLearning_assistance_service() {
        return learning_assistance_service;
    }

    public void setLearning_assistance_service(String learning_assistance_service) {
        this.learning_assistance_service = learning_assistance_service;
    }

    public String getLimitTrafficSimStorageServiceBuy() {
        return limitTrafficSimStorageServiceBuy;
    }

    public void setLimitTrafficSimStorageServiceBuy(String limitTrafficSimStorageServiceBuy) {
        this.limitTrafficSimStorageServiceBuy = limitTrafficSimStorageServiceBuy;
    }

    public String getLockBellOperationLog() {
        return lockBellOperationLog;
    }

    public void setLockBellOperationLog(String lockBellOperationLog) {
        this.lockBellOperationLog = lockBellOperationLog;
    }

    public String getLockbellServiceDetail() {
        return lockbellServiceDetail;
    }

    public void setLockbellServiceDetail(String lockbellServiceDetail) {
        this.lockbellServiceDetail = lockbellServiceDetail;
    }

    public String getPageAiJumpLink() {
        return pageAiJumpLink;
    }

    public void setPageAiJumpLink(String pageAiJumpLink) {
        this.pageAiJumpLink = pageAiJumpLink;
    }

    public String getPageSimJumpLink() {
        return pageSimJumpLink;
    }

    public void setPageSimJumpLink(String pageSimJumpLink) {
        this.pageSimJumpLink = pageSimJumpLink;
    }

    public String getPageStorageJumpLink() {
        return pageStorageJumpLink;
    }

    public void setPageStorageJumpLink(String pageStorageJumpLink) {
        this.pageStorageJumpLink = pageStorageJumpLink;
    }

    public String getServiceEyePlusEuCarDetail() {
        return serviceEyePlusEuCarDetail;
    }

    public void setServiceEyePlusEuCarDetail(String serviceEyePlusEuCarDetail) {
        this.serviceEyePlusEuCarDetail = serviceEyePlusEuCarDetail;
    }

    public String getServiceStorageFreeReceive() {
        return serviceStorageFreeReceive;
    }

    public void setServiceStorageFreeReceive(String serviceStorageFreeReceive) {
        this.serviceStorageFreeReceive = serviceStorageFreeReceive;
    }

    public String getServiceWxVoipBuy() {
        return serviceWxVoipBuy;
    }

    public void setServiceWxVoipBuy(String serviceWxVoipBuy) {
        this.serviceWxVoipBuy = serviceWxVoipBuy;
    }

    public String getSetPageSuperAiJumpLink() {
        return setPageSuperAiJumpLink;
    }

    /**
     * The doubled "Set" is the usual set prefix followed by a field name that already begins with
     * "set". A bean-based mapper still pairs this method with getSetPageSuperAiJumpLink.
     */
    public void setSetPageSuperAiJumpLink(String setPageSuperAiJumpLink) {
        this.setPageSuperAiJumpLink = setPageSuperAiJumpLink;
    }

    public String getSettingsAccount() {
        return settingsAccount;
    }

    public void setSettingsAccount(String settingsAccount) {
        this.settingsAccount = settingsAccount;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getSimBirdFeederServiceBuy() {
        return simBirdFeederServiceBuy;
    }

    public void setSimBirdFeederServiceBuy(String simBirdFeederServiceBuy) {
        this.simBirdFeederServiceBuy = simBirdFeederServiceBuy;
    }

    public String getSimServiceDetail() {
        return simServiceDetail;
    }

    public void setSimServiceDetail(String simServiceDetail) {
        this.simServiceDetail = simServiceDetail;
    }

    public String getSim_check() {
        return sim_check;
    }

    public void setSim_check(String sim_check) {
        this.sim_check = sim_check;
    }

    public String getSim_disconnected() {
        return sim_disconnected;
    }

    public void setSim_disconnected(String sim_disconnected) {
        this.sim_disconnected = sim_disconnected;
    }

    public String getStorageServiceDetail() {
        return storageServiceDetail;
    }

    public void setStorageServiceDetail(String storageServiceDetail) {
        this.storageServiceDetail = storageServiceDetail;
    }

    public String getStorageServiceDetailDoorbell() {
        return storageServiceDetailDoorbell;
    }

    public void setStorageServiceDetailDoorbell(String storageServiceDetailDoorbell) {
        this.storageServiceDetailDoorbell = storageServiceDetailDoorbell;
    }

    public String getSuperAiService() {
        return superAiService;
    }

    public void setSuperAiService(String superAiService) {
        this.superAiService = superAiService;
    }

    public String getThaiLandServicePriceList() {
        return thaiLandServicePriceList;
    }

    public void setThaiLandServicePriceList(String thaiLandServicePriceList) {
        this.thaiLandServicePriceList = thaiLandServicePriceList;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getUserBindsLink() {
        return userBindsLink;
    }

    public void setUserBindsLink(String userBindsLink) {
        this.userBindsLink = userBindsLink;
    }

    public int getWifiQuality() {
        return wifiQuality;
    }

    /**
     * Any int is stored, including 0 and negative values. No range is enforced here.
     */
    public void setWifiQuality(int wifiQuality) {
        this.wifiQuality = wifiQuality;
    }

    public String getWifi_disconnected() {
        return wifi_disconnected;
    }

    public void setWifi_disconnected(String wifi_disconnected) {
        this.wifi_disconnected = wifi_disconnected;
    }

    public String getWork_order_link() {
        return work_order_link;
    }

    public void setWork_order_link(String work_order_link) {
        this.work_order_link = work_order_link;
    }

    /**
     * Boolean getters use the is prefix, which JavaBeans accepts for primitive boolean. The
     * property is named addDeviceByScanAp.
     */
    public boolean isAddDeviceByScanAp() {
        return addDeviceByScanAp;
    }

    public void setAddDeviceByScanAp(boolean addDeviceByScanAp) {
        this.addDeviceByScanAp = addDeviceByScanAp;
    }

    /**
     * Returns the public field, so it reflects writes made either through setInitBuglyModule or by
     * direct assignment.
     */
    public boolean isInitBuglyModule() {
        return initBuglyModule;
    }

    public void setInitBuglyModule(boolean initBuglyModule) {
        this.initBuglyModule = initBuglyModule;
    }

    /**
     * With the is prefix and the underscore name kept, the bean property is show_about_us.
     */
    public boolean isShow_about_us() {
        return show_about_us;
    }

    public void setShow_about_us(boolean show_about_us) {
        this.show_about_us = show_about_us;
    }

    public boolean isShow_contact_us() {
        return show_contact_us;
    }

    /**
     * False is stored the same way as true, and a primitive has no unset state. A false read here
     * therefore means either switched off or never set.
     */
    public void setShow_contact_us(boolean show_contact_us) {
        this.show_contact_us = show_contact_us;
    }
}
