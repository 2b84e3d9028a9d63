/*
 * The cloud REST calls, one method per endpoint (paths in ApiUrl). Each posts its params as JSON
 * to the cloud host and answers one HttpResponse; subscribe a ClientObserver of the bean type to
 * get the parsed data, or the server's refusal, or the transport error.
 */
package com.tg.network.socket.http;

import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.welveto.custom.config.ApiUrl;

import java.util.Collections;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Has no fields, so the shared instance can be used from any thread. Every endpoint method is a
 * one-line call to post with its ApiUrl constant.
 */
public final class TGHttp {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final TGHttp INSTANCE = new TGHttp();

    private TGHttp() {
    }

    public static TGHttp getInstance() {
        return INSTANCE;
    }

    /** Posts params to path on the cloud host; the call is sent on subscription. */
    @SuppressWarnings("deprecation")
    public Observable<HttpResponse> post(String path, Map<String, ?> params) {
        // A null path throws a NullPointerException here, before any request is built. The trim
        // lets a path constant with stray spaces still reach its endpoint.
        return Http.build()
                .path(path.trim())
                .params(params == null ? Collections.<String, Object>emptyMap() : params)
                .post();
    }

    /** Changes the signed-in user's nickname (nickname). */
    public Observable<HttpResponse> modifyNickName(Map<String, ?> params) {
        // Like every wrapper here, it passes the caller's map through as it is. The keys named in
        // a wrapper's comment must come from the caller; none are added here.
        return post(ApiUrl.APP_MODIFYNAME, params);
    }

    /** The closed tip of a SIM card's real-name check. */
    public Observable<HttpResponse> appAuthClose(Map<String, ?> params) {
        return post(ApiUrl.APP_AUTH_CLOSE, params);
    }

    /** Renames a device (device_id, name). */
    public Observable<HttpResponse> changeDeviceName(Map<String, ?> params) {
        return post(ApiUrl.DEVICE_ALTER, params);
    }

    /** Unbinds a device (device_id). */
    public Observable<HttpResponse> deleteDevice(Map<String, ?> params) {
        return post(ApiUrl.DEVICE_UNBIND, params);
    }

    public Observable<HttpResponse> getAiBirdStat(Map<String, ?> params) {
        // Posts to APP_AI_BIRD_STAT with the caller's params.
        return post(ApiUrl.APP_AI_BIRD_STAT, params);
    }

    public Observable<HttpResponse> getAiGuardInfo(Map<String, ?> params) {
        return post(ApiUrl.APP_AI_GUARD_INFO, params);
    }

    /** The alarm-message switches of a device (uuid). */
    public Observable<HttpResponse> getAlarmMsgSwitcher(Map<String, ?> params) {
        // Uses the uuid key, where the device calls above use device_id.
        return post(ApiUrl.APP_ALARM_MSG_SWITCHER, params);
    }

    public Observable<HttpResponse> getAlarmSetupTip(Map<String, ?> params) {
        return post(ApiUrl.APP_ALARM_SETUP_TIP, params);
    }

    public Observable<HttpResponse> getAssistant(Map<String, ?> params) {
        // The path used is LEARN_ASSISTANCE.
        return post(ApiUrl.LEARN_ASSISTANCE, params);
    }

    /** Battery per uuid (uuid: comma-separated). */
    public Observable<HttpResponse> getBattery(Map<String, ?> params) {
        // A single request covers every uuid listed.
        return post(ApiUrl.DEVICE_BATTERY_QUERY, params);
    }

    public Observable<HttpResponse> getBellAudioList(Map<String, ?> params) {
        return post(ApiUrl.BELL_AUDIO_LIST, params);
    }

    public Observable<HttpResponse> getClickPopups(Map<String, ?> params) {
        // Goes to APP_SYSTEM_POPUPS_DETAIL, where getPopups uses APP_SYSTEM_POPUPS.
        return post(ApiUrl.APP_SYSTEM_POPUPS_DETAIL, params);
    }

    public Observable<HttpResponse> getDeviceOperator(Map<String, ?> params) {
        return post(ApiUrl.DEVICE_GET_OPERATOR, params);
    }

    /** The device record with its password and time zone (device_id). */
    public Observable<HttpResponse> getDevicePassword(Map<String, ?> params) {
        // The answer carries the device password, so the result should not be logged as a whole.
        return post(ApiUrl.DEVICE_GET_PASSWORD, params);
    }

    /** Service status per uuid (uuid: comma-separated). */
    public Observable<HttpResponse> getDeviceService(Map<String, ?> params) {
        // Posts to DEVICE_SERVICE_QUERY, a different endpoint from DEVICE_SERVICE_INFORMATION,
        // which getServiceInfo uses.
        return post(ApiUrl.DEVICE_SERVICE_QUERY, params);
    }

    public Observable<HttpResponse> getDeviceType(Map<String, ?> params) {
        return post(ApiUrl.APP_GET_DEVICE_TYPE, params);
    }

    public Observable<HttpResponse> getDeviceWechat(Map<String, ?> params) {
        return post(ApiUrl.APP_DEVICE_WECHAT_INFO, params);
    }

    public Observable<HttpResponse> getEmergencyAlert(Map<String, ?> params) {
        return post(ApiUrl.EMERGENCY_ALERT, params);
    }

    public Observable<HttpResponse> getFeedbackList(Map<String, ?> params) {
        return post(ApiUrl.FEEDBACK_LIST, params);
    }

    public Observable<HttpResponse> getGlobalConfig(Map<String, ?> params) {
        return post(ApiUrl.APP_GET_GLOBAL_CONFIG, params);
    }

    public Observable<HttpResponse> getGlobalSchemeWhitelist(Map<String, ?> params) {
        return post(ApiUrl.APP_GET_GLOBAL_SCHEME_WHITELIST, params);
    }

    /** Live-view time left per uuid (uuid: comma-separated). */
    public Observable<HttpResponse> getLiveTime(Map<String, ?> params) {
        // Takes the same comma-separated uuid form as getBattery and getDeviceService.
        return post(ApiUrl.APP_LIVE_TIME, params);
    }

    public Observable<HttpResponse> getMessageList(Map<String, ?> params) {
        // Sends to DEVICE_MESSAGE_QUERY; getMessageVisitorList differs only in using
        // DEVICE_MESSAGE_QUERY_VISITOR.
        return post(ApiUrl.DEVICE_MESSAGE_QUERY, params);
    }

    public Observable<HttpResponse> getMessageVisitorList(Map<String, ?> params) {
        return post(ApiUrl.DEVICE_MESSAGE_QUERY_VISITOR, params);
    }

    public Observable<HttpResponse> getNameList(Map<String, ?> params) {
        return post(ApiUrl.NAMELIST, params);
    }

    public Observable<HttpResponse> getPopups(Map<String, ?> params) {
        return post(ApiUrl.APP_SYSTEM_POPUPS, params);
    }

    public Observable<HttpResponse> getQueryOwner(Map<String, ?> params) {
        return post(ApiUrl.APP_GET_QUERY_OWNER, params);
    }

    public Observable<HttpResponse> getRecordEvent(Map<String, ?> params) {
        // Goes to APP_QUERY_EVENT, where queryVideoEvent uses APP_QUERY_VIDEO_EVENT.
        return post(ApiUrl.APP_QUERY_EVENT, params);
    }

    public Observable<HttpResponse> getServiceInfo(Map<String, ?> params) {
        // Posts to DEVICE_SERVICE_INFORMATION, not DEVICE_SERVICE_QUERY.
        return post(ApiUrl.DEVICE_SERVICE_INFORMATION, params);
    }

    public Observable<HttpResponse> getShareApp(Map<String, ?> params) {
        // The endpoint is SHARING_APP.
        return post(ApiUrl.SHARING_APP, params);
    }

    public Observable<HttpResponse> getShareImg(Map<String, ?> params) {
        return post(ApiUrl.APP_QUERY_SHARE_IMG, params);
    }

    public Observable<HttpResponse> getThirdPartyPush(Map<String, ?> params) {
        return post(ApiUrl.APP_THIRDPARTY_PUSH, params);
    }

    public Observable<HttpResponse> getVisitorMessageFilter(Map<String, ?> params) {
        // Uses the DEVICE_VISITOR_MESSAGE_FILTER2 path.
        return post(ApiUrl.DEVICE_VISITOR_MESSAGE_FILTER2, params);
    }

    public Observable<HttpResponse> getWikiUrl(Map<String, ?> params) {
        return post(ApiUrl.APP_GET_WIKI, params);
    }

    public Observable<HttpResponse> getWorkOrder(Map<String, ?> params) {
        // Posts to APP_WORK_ORDER_UN_RED.
        return post(ApiUrl.APP_WORK_ORDER_UN_RED, params);
    }

    public Observable<HttpResponse> lockBellUsers(Map<String, ?> params) {
        // Reads from LOCKBELL_USER; updateLockBellUsers writes to LOCKBELL_UPDATE_USER.
        return post(ApiUrl.LOCKBELL_USER, params);
    }

    /** Signs in (account, password); the answer carries the token. */
    public Observable<HttpResponse> login(Map<String, ?> params) {
        return post(ApiUrl.USER_LOGIN, params);
    }

    public Observable<HttpResponse> logout(Map<String, ?> params) {
        // Can be called with null, because post then sends an empty params map.
        return post(ApiUrl.USER_LOGOUT, params);
    }

    public Observable<HttpResponse> postAiFeedback(Map<String, ?> params) {
        // AI feedback goes to POST_AI_FEEDBACK; shouldAiFeedback asks SHOULD_AI_FEEDBACK, and
        // message feedback uses a separate path.
        return post(ApiUrl.POST_AI_FEEDBACK, params);
    }

    public Observable<HttpResponse> postMsgFeedback(Map<String, ?> params) {
        // Posts to MESSAGE_SUBMIT_DISCOVER_FEEDBACK.
        return post(ApiUrl.MESSAGE_SUBMIT_DISCOVER_FEEDBACK, params);
    }

    public Observable<HttpResponse> queryVideoEvent(Map<String, ?> params) {
        return post(ApiUrl.APP_QUERY_VIDEO_EVENT, params);
    }

    /** Registers an account (account, password). */
    public Observable<HttpResponse> register(Map<String, ?> params) {
        return post(ApiUrl.USER_REGISTER, params);
    }

    public Observable<HttpResponse> reportCorrect(Map<String, ?> params) {
        // The path used is APP_DEVICE_CORRECT_URL.
        return post(ApiUrl.APP_DEVICE_CORRECT_URL, params);
    }

    public Observable<HttpResponse> reportSimSwitch(Map<String, ?> params) {
        // Goes to TOOLS_SIM.
        return post(ApiUrl.TOOLS_SIM, params);
    }

    public Observable<HttpResponse> requireToken(Map<String, ?> params) {
        return post(ApiUrl.API_REQUIRE_TOKEN, params);
    }

    public Observable<HttpResponse> shareDevice(Map<String, ?> params) {
        return post(ApiUrl.DEVICE_SHARE, params);
    }

    public Observable<HttpResponse> shouldAiFeedback(Map<String, ?> params) {
        return post(ApiUrl.SHOULD_AI_FEEDBACK, params);
    }

    public Observable<HttpResponse> smartSpeakers(Map<String, ?> params) {
        return post(ApiUrl.APP_SMART_SPEAKERS, params);
    }

    public Observable<HttpResponse> updateAiGuardInfo(Map<String, ?> params) {
        // Writes to APP_AI_GUARD_UPDATE_INFO; getAiGuardInfo reads from APP_AI_GUARD_INFO.
        return post(ApiUrl.APP_AI_GUARD_UPDATE_INFO, params);
    }

    public Observable<HttpResponse> updateLockBellUsers(Map<String, ?> params) {
        return post(ApiUrl.LOCKBELL_UPDATE_USER, params);
    }

    /** Accepts a device share code (code). */
    public Observable<HttpResponse> verifyShareCode(Map<String, ?> params) {
        return post(ApiUrl.VERIFY_SHARE_CODE, params);
    }
}
