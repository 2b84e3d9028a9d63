/*
 * Holds fixed string names for tracking events and for cloud service types, grouped by screen or
 * feature under the surrounding headings. The object has no state or methods, so its values are
 * only read. Event values mostly follow a Screen_Element_Action pattern, but a few use other forms
 * such as dotted or lowercase names, so each value must be used exactly as written.
 */
package com.tg.data.http.entity

/**
 * Every member is a const val, so its string is copied into each caller when that caller is
 * compiled; after changing a value, callers must be rebuilt to pick up the new string.
 */
object TrackingConstants {

    /**
     * ==========
     * 续费弹窗-AI传感相关事件名
     * ==========
     */
    const val EVENT_ALERT_AI_SENTINEL_SUBSCRIBE_AI_SENTINEL = "Alert_AISentinel_SubscribeAISentinel"
    /**
     * The three AI Sentinel alert events share the Alert_AISentinel_ prefix, and the last part
     * names the button that was tapped.
     */
    const val EVENT_ALERT_AI_SENTINEL_SUBSCRIBE_CLOUD_STORAGE = "Alert_AISentinel_SubscribeCloudStorage"
    /**
     * Unlike its neighbours, this value has a space inside it, so anything that compares or
     * filters on it must keep that space exactly.
     */
    const val EVENT_ALERT_AI_SENTINEL_EXTEND_USAGE = "Alert_AISentinel_Extend Usage"


    /**
     * ===========================
     *      云存储服务
     * ===========================
     */
    const val CLOUD_SERVICE_HIGHLIGHT = "CLOUD_SERVICE_HIGHLIGHT"
    /**
     * Each cloud service value here is the same text as its constant name, so a logged value maps
     * straight back to the constant.
     */
    const val CLOUD_SERVICE_AI = "CLOUD_SERVICE_AI"
    const val CLOUD_SERVICE_SIM = "CLOUD_SERVICE_SIM"
    const val CLOUD_SERVICE_CAR = "CLOUD_SERVICE_CAR"
    const val CLOUD_SERVICE_STORAGE = "CLOUD_SERVICE_STORAGE"
    /**
     * Any new service type added here should keep the CLOUD_SERVICE_ prefix and match its value to
     * its name, like the others in this group.
     */
    const val CLOUD_SERVICE_WX_VOIP = "CLOUD_SERVICE_WX_VOIP"
    const val CLOUD_SERVICE_AI_LEARNING = "CLOUD_SERVICE_AI_LEARNING"
    const val CLOUD_SERVICE_AI_MARKET = "CLOUD_SERVICE_AI_MARKET"
    const val CLOUD_SERVICE_AI_SUMMARY = "CLOUD_SERVICE_AI_SUMMARY"
    const val CLOUD_SERVICE_OUTDOOR_SECURITY = "CLOUD_SERVICE_OUTDOOR_SECURITY"


    /**
     * ===========================
     *      消息详情
     *      消息提醒
     * ===========================
     */
    const val EVENT_LIVE_PAGE_CLOUD_RECORDING_PLAYBACK_UPGRADE =
        "Live Page - Cloud Recording Playback - Upgrade"

    //续费-消息到期
    const val EVENT_MESSAGE_DETAILS_VIDEO_PLAY_SUBSCRIBE = "MessageDetails_VideoPlay_Subscribe"

    //续费-列表到期-底部轮动Banner
    const val EVENT_ALERT_AD_BANNER_EXPIRY_REMINDER = "Alert_AdBanner_ExpiryReminder"

    //续费-消息到期-视频上面的背景条
    const val EVENT_ALERT_MESSAGE_DETAILS_EXPIRY_REMINDER = "Alert_MessageDetails_ExpiryReminder"

    //续费-日历云分离通知栏
    const val EVENT_ALERT_CALENDAR_LOCK = "Alert_CalendarLock"

    //消息详情-点击下载
    const val EVENT_MESSAGE_DETAILS_DOWNLOAD_RECORDING = "MessageDetails_DownloadRecording"

    // 消息详情-点击分享
    const val EVENT_MESSAGE_DETAILS_SHARE_RECORDING = "MessageDetails_ShareRecording"

    //消息详情-AI传感云存储-点击下载or点击分享
    const val EVENT_MESSAGE_DETAILS_DOWNLOAD_SHARE_RECORDING_AI_SENTINEL = "MessageDetails_DownloadShareRecording_AISentinel"

    //消息详情-云存储套餐-点击下载or点击分享
    const val EVENT_MESSAGE_DETAILS_DOWNLOAD_SHARE_RECORDING_CLOUD_STORAGE_BUTTON = "MessageDetails_DownloadShareRecording_CloudStorageButton"

    //直播页-AI传感云存储-点击使用
    const val EVENT_LIVE_PAGE_AI_SENTINEL_EXTEND_USAGE = "LivePage_AISentinel_ExtendUsage"

    //直播页-云存储-点击使用
    const val EVENT_LIVE_PAGE_CLOUD_RECORDING_EXTEND_USAGE = "LivePage_CloudRecording_ExtendUsage"

    //直播页-卡录模式-点击使用
    const val EVENT_LIVE_PAGE_CARD_RECORDING_EXTEND_USAGE = "LivePage_CardRecording_ExtendUsage"

    //直播页-有云存储-设备离线-点击使用
    const val EVENT_LIVE_PAGE_CLOUD_RECORDING_DEVICE_OFFLINE_EXTEND_USAGE = "LivePage_CloudRecordingDeviceOffline_ExtendUsage"

    //直播页-卡录模式-设备离线-点击使用
    const val EVENT_LIVE_PAGE_CARD_RECORDING_DEVICE_OFFLINE_EXTEND_USAGE = "LivePage_CardRecordingDeviceOffline_ExtendUsage"

    //消息详情-云存储-点击使用
    const val EVENT_MESSAGE_DETAILS_CLOUD_STORAGE_EXTEND_USAGE = "MessageDetails_CloudStorageExtendUsage"

    //续费-底部弹窗-事件类型不足-点击使用
    const val EVENT_ALERT_EVENT_TYPE = "message.alert_eventtype"

    //续费-底部弹窗-户外保安超级激光套餐
    const val EVENT_ALERT_EVENT_TYPE_OUTDOOR = "Alert_AISentinel_OUTDOOR"

    //直播页-回到首页
    const val EVENT_LIVE_PAGE_TO_LIST_PAGE = "preview_to_homepage"

    // "我的"-去除广告
    const val EVENT_MY_AD_FREE = "My_Ad_Free"

    // 列表页-去除广告
    const val EVENT_LIST_PAGE_AD_FREE = "ListPage_Ad_Free"

    // 设置页-去除广告
    const val EVENT_SETTINGS_AD_FREE = "Settings_Ad_Free"

    // 启动页-去除广告
    const val EVENT_SPLASH_AD_FREE = "Splash_Ad_Free"

    // 消息弹窗-去除广告
    const val EVENT_ALERT_MESSAGE_AD_FREE = "AlertMessage_Ad_Free"

    // AI传感器 - 弹窗 - 广告Banner
    const val EVENT_ALERT_AI_SENTINEL_AD_BANNER = "Alert_AISentinel_AdBanner"

    // 首页 - 消息按钮
    const val EVENT_HOME_MESSAGE_ICON = "Home_MessageIcon"

    // 首页 - 服务图标
    const val EVENT_HOME_SERVICE_ICON_CLOUD_RECORDING = "Home_ServiceIcon_CloudRecording"
    /**
     * These service icon events all start with Home_ServiceIcon_ and differ only by the service
     * that was tapped, so a filter on that prefix catches all five.
     */
    const val EVENT_HOME_SERVICE_ICON_AI_SENTINEL = "Home_ServiceIcon_AISentinel"
    const val EVENT_HOME_SERVICE_ICON_AI_SCENES = "Home_ServiceIcon_AIScenes"
    const val EVENT_HOME_SERVICE_ICON_TIME_THEATER = "Home_ServiceIcon_TimeTheater"
    const val EVENT_HOME_SERVICE_ICON_AI_RECOGNITION = "Home_ServiceIcon_AIRecognition"

    // 首页 - 时光电影入口  （订阅、续费、去观看）
    const val EVENT_HOME_TIME_THEATER_ENTRY_SUBSCRIBE_NOW = "Home_TimeTheaterEntry_SubscribeNow"
    /**
     * This is the renew state of the same entry as the subscribe and enter events; the three share
     * one prefix and differ only in their last word.
     */
    const val EVENT_HOME_TIME_THEATER_ENTRY_RENEW_NOW = "Home_TimeTheaterEntry_RenewNow"
    /**
     * This is the last of the three entry states and is used for the enter or watch action rather
     * than for a purchase.
     */
    const val EVENT_HOME_TIME_THEATER_ENTRY_ENTER_NOW = "Home_TimeTheaterEntry_EnterNow"

    // 续费 - 事件类型 - AI场景 - 点击使用
    const val EVENT_ALERT_EVENT_TYPE_AI_SCENES_EXTEND_USAGE = "Alert_EventType_AIScenes_ExtendUsage"

}
