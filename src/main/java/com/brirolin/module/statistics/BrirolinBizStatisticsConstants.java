package com.brirolin.module.statistics;

/**
 * Names of the business events and values BrirolinBizEventReport reports.
 */
public final class BrirolinBizStatisticsConstants {
    public static final String Message_Detail_Cloud_Service_Ad_View_Count = "message_detail_cloud_service_ad_view_count";
    public static final String Message_Detail_Cloud_Service_Ad_Click_Count = "message_detail_cloud_service_ad_click_count";
    public static final String Message_List_No_Event_Super_AI_AD_Exposure = "message_list_no_event_super_ai_ad_exposure";
    public static final String Message_List_No_Event_Super_AI_AD_Click = "message_list_no_event_super_ai_ad_click";
    public static final String App_Log_Dir_Size_KB = "app_log_dir_size_kb";

    /** First-frame times of live and recorded video, in ms. */
    public static final String Video_First_Frame_Time = "video_first_frame_time";
    /** Whether live video showed a frame before the wait ran out: 1 loaded, 0 failed. */
    public static final String Video_Load_Result = "video_load_result";

    private BrirolinBizStatisticsConstants() {
    }
}
