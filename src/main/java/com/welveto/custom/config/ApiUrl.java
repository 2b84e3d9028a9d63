/*
 * Gathers the string constants the app uses to reach its server and web pages. These are REST
 * paths under /app and other roots, hash routes into a web page set, webview document paths and a
 * few plain key names. Every member is a compile-time constant, so nothing here holds state or
 * needs a call order. Callers join these fragments onto a base address, and where a value ends in
 * = or ? they append the query value themselves.
 */
package com.welveto.custom.config;

public class ApiUrl {

  /**
   * The only numeric member, with the value 1; every other member is a string. Code that compares
   * against it reads the name rather than the literal.
   */
  public static final int RESP_RESULT_OK = 1;

  /**
   * Has no comment of its own. Like most entries it starts with a slash, so it can be appended
   * directly to a host base.
   */
  public static final String TOOLS_SIM = "/tools/sim";
  // 用户登录
  public static final String USER_LOGIN = "/app/user/login";
  // 用户退出
  public static final String USER_LOGOUT = "/app/user/logout";
  // 注册
  public static final String USER_REGISTER = "/app/user/register";
  // 忘记密码
  public static final String USER_FORGET = "/app/user/forget";
  // 个人中心
  public static final String USER_INDEX = "/personal/index";
  // 设置用户时区
  public static final String USER_SET_TIMEZONE = "/app/user/timezone/set";
  // 绑定新用户
  public static final String APP_BIND_NEW_USER = "/app/user/bind/new";
  // 绑定老用户
  public static final String APP_BIND_OLD_USER = "/app/user/bind/old";
  // 获取用户信息
  public static final String APP_USER_INFO = "/app/user/query";
  // 消息通知设置
  public static final String NOTIFY_SETTING = "/personal/new_edit";
  // 修改密码
  public static final String APP_CHANGE_PASSWORD = "/personal/changepassword";
  // 反馈提交
  public static final String FEEDBACK_SUBMIT = "/personal/feedback";
  // 问题列表
  public static final String FEEDBACK_LIST = "/personal/questions";
  // 时区列表
  public static final String DEVICE_TIMEZONE_LIST = "/device/timezone_list";
  // 修改时区
  public static final String DEVICE_SET_TIMEZONE = "/device/set_timezone";
  // 上传日志
  public static final String DEVICE_LOG_REPORT = "/open/device_log_report";
  // 获取设备回放时间段
  public static final String DEVICE_PLAYBACK_RECORD_INFO = "/device/record_info";
  // 异常反馈
  public static final String EXCEPTION_REPORT = "/open/exception_report";
  // 卡服务查询
  public static final String DEVICE_SERVICE_INFORMATION = "/service/information";
  // 卡服务确认
  public static final String SERVICE_AFFIRM = "/service/affirm";
  // 算法服务确认
  public static final String POST_AI_FEEDBACK = "/app/ai/affirm";
  // 是否弹出提示框
  public static final String SHOULD_AI_FEEDBACK = "/app/ai/affirm/should";
  // 分享APP
  public static final String SHARING_APP = "/app/device-share";
  // 修改用户名
  public static final String APP_MODIFYNAME = "/personal/modifyname";
  /**
   * Detail path for a single device, separate from DEVICE_LIST_DETAIL further down under
   * /app/device/list. DEVICE_VERSION_UPDATE_INFO below and APP_DEVICE_VERSION later hold the same
   * string, so that route is written in two places.
   */
  public static final String APP_DEVICE_DETAIL = "/app/device/detail";
  // 固件版本更新列表
  public static final String DEVICE_VERSION_UPDATE_INFO = "/app/device/version/upgradable";
  /**
   * A hash route rather than a server path. The part after # is read by the web page, so this is
   * joined to a web base address, not to the API host.
   */
  public static final String DEVELOPER_SERVICE = "/#/pages/help/developer";

  /**
   * The 2 suffix names a second alarm message filter path under /app/v1. The visitor entry that
   * follows is a separate constant under /app/visitor.
   */
  public static final String DEVICE_MESSAGE_FILTER2 = "/app/v1/alarm_msg/filter";
  public static final String DEVICE_VISITOR_MESSAGE_FILTER2 = "/app/visitor/alarm_msg/filter";
  // 查询告警消息
  public static final String DEVICE_MESSAGE_QUERY = "/app/user/query/alarm_msg";
  // 访客查询告警消息
  public static final String DEVICE_MESSAGE_QUERY_VISITOR = "/app/user/query/alarm_msg/visitor";
  // 删除告警消息
  public static final String DEVICE_MESSAGE_DELETE = "/app/user/delete/alarm_msg";
  // 消息通知
  public static final String DEVICE_MESSAGE = "/device/message";
  // 获取push通知
  public static final String PUSH_RECORD = "/device/get_push_record";
  // 推送
  public static final String DEVICE_PUSH = "/device/push";
  // 机内算法反馈
  public static final String MESSAGE_SUBMIT_DISCOVER_FEEDBACK = "/device/affirm";
  // 获取设备密码
  public static final String DEVICE_GET_PASSWORD = "/device/getpassword";
  // 获取虚拟卡归属地
  public static final String DEVICE_GET_OPERATOR = "/app/get_sim_detail";
  // 获取版本列表
  public static final String DEVICE_VERSION_LIST = "/version/version_list";
  // 设备版本升级
  public static final String DEVICE_VERSION_UPDATE = "/version/version_update";
  // 设备修改
  public static final String DEVICE_ALTER = "/device/alter";
  // 设备解绑
  public static final String DEVICE_UNBIND = "/device/unbind";
  // 获取设备云端视频
  public static final String GET_DEVICE_CLOUD_RECORD = "/device/record";
  // 查询事件
  public static final String APP_QUERY_EVENT = "/query/event";
  // 引导视频
  public static final String GUIDE_VIDEO = "/video/play";
  // 图片识别上传
  public static final String UPLOAD_PIC = "/api/ai/user_discern";
  // 设备名单
  public static final String NAMELIST = "/app/device/namelist";

  /**
   * From here to DEVICE_AUTH the values are key names, not paths: they carry no slash. Renaming a
   * value breaks any reader that looks up the same key.
   */
  public static final String DEVICE_UUID = "device_uuid";
  public static final String DEVICEID = "device_id";
  public static final String DEVICE_ICCID = "device_iccid";
  public static final String DEVICE_TYPE = "device_type";
  public static final String DEVICE_AUTH = "authStatus";

  // 更新固件版本
  public static final String APP_DEVICE_VERSION = "/app/device/version/upgradable";

  // 卡服务权限取消
  public static final String APP_AUTH_CLOSE = "/app/iccid/auth_close_tips";
  // 更新版本信息
  public static final String APP_VERSION = "/version/app_info";
  // 上报日志token
  public static final String API_REQUIRE_TOKEN = "/app/user/oss/token-for-app-log";
  // AI标签纠正
  public static final String APP_DEVICE_CORRECT_URL = "/app/manual/correct/ai_label";
  // 设备绑定历史
  public static final String APP_GET_BIND_HISTORY = "/app/device/get_bind_history";
  // 获取设备类型
  public static final String APP_GET_DEVICE_TYPE = "/app/device/get_device_type";
  // 分享列表页
  public static final String APP_SHARE_LIST_PAGE = "/webview/share-device";
  // 实验室
  public static final String LABORATORY = "/app/laboratory";
  // 加入实验室
  public static final String LABORATORY_JOIN = "/app/laboratory/join";
  // 退出实验室
  public static final String LABORATORY_QUIT = "/app/laboratory/quit";
  // 实验室状态
  public static final String LABORATORY_STATUS = "/app/laboratory/status";
  // 取消分享
  public static final String DEVICE_SHARE_DELETE = "/device/unshare";
  // 分享
  public static final String DEVICE_SHARE = "/device/share";
  // 分享列表
  public static final String DEVICE_SHARE_LIST = "/device/share_list";
  // 全局配置
  public static final String APP_GET_GLOBAL_CONFIG = "/app/user/get_config";
  /**
   * Second path under /app/user next to APP_GET_GLOBAL_CONFIG, ending in /scheme/whitelist.
   */
  public static final String APP_GET_GLOBAL_SCHEME_WHITELIST = "/app/user/scheme/whitelist";
  // SIM卡检测状态
  public static final String DEVICE_SERVICE_QUERY = "/app/v1/device/service";
  // SIM卡服务可选
  public static final String APP_SERVICE_PLAN = "/app/get_service_plan";
  // 铃声列表
  public static final String BELL_AUDIO_LIST = "/app/bell/alarm/audio/list";
  // 电池电量
  public static final String DEVICE_BATTERY_QUERY = "/app/v1/device/battery";

  /**
   * Position query under the /app/v1/device prefix, shared with the service and battery queries.
   * Battery has two names, DEVICE_BATTERY_QUERY and APP_DEVICE_GET_BATTERY, holding the same path.
   */
  public static final String DEVICE_LOCATION_QUERY = "/app/v1/device/position";

  /**
   * Verify step under /app/user/captcha. APP_SEND_SMS further down uses the send path under the
   * same prefix.
   */
  public static final String APP_CHECK_CODE = "/app/user/captcha/verify";

  /**
   * Server path under /app/learning-assistance. STUDY_LAMP on the next line is a webview page, not
   * an API call.
   */
  public static final String LEARN_ASSISTANCE = "/app/learning-assistance/video";
  public static final String STUDY_LAMP = "/webview/devices/desk-lamp-with-camera/study-overview";

  /**
   * TOKEN_FOR_APP_LOG just below holds the same string as API_REQUIRE_TOKEN, so both names reach
   * one endpoint.
   */
  public static final String APP_DEVICE_HELPER_URL = "webview/docs/help/video/how-to-add-device";

  // 获取token
  public static final String TOKEN_FOR_APP_LOG = "/app/user/oss/token-for-app-log";
  // 上报通话状态
  public static final String APP_CALL_STATE_REPORT = "/app/callstate/report";
  // 轨迹列表
  public static final String DRIVE_TRACK_LIST = "/app/car_route/list";
  // 轨迹详情
  public static final String DRIVE_TRACK_DETAIL = "/app/car_route/detail";
  // 车辆实时定位
  public static final String APP_CURRENT_POSITION = "/app/car_route/current_position";
  // 设备绑定参数
  public static final String BIND_PARAMS = "/app/device/bind/params";
  // 验证密码
  public static final String APP_VERIFY_PWD = "/app/user/password/verify";
  // 忘记密码发送消息
  public static final String APP_SEND_SMS = "/app/user/captcha/send";
  // 发送源数据邮箱
  public static final String APP_SEND_MAIL = "/app/h5/share/sendmail";
  // 获取hybrid分享二维码/链接
  public static final String APP_QUERY_SHARE_IMG = "/app/device/share/img";
  // 修改密码
  public static final String APP_USER_PASSWORD_CHANGE = "/app/user/change_pwd";
  // 是否可绑定第三方推送
  public static final String APP_THIRDPARTY_PUSH = "/app/device/can_bind_thirdparty_push";
  // 绑定微信是否需要展示
  public static final String APP_DEVICE_WECHAT_INFO = "/app/device/show_thirdparty_push";
  /**
   * Static HTML pages under /car_route that are loaded as web content. They are separate entries
   * from the /app/car_route server paths above.
   */
  public static final String DRIVE_DETAIL = "/car_route/car_route_detail.html";
  public static final String DRIVE_LOCATION = "/car_route/current_position.html";
  /**
   * Webview page under /webview/services. The two state paths that follow read and write through
   * the get and set suffixes of one shared prefix.
   */
  public static final String APP_ASSISTANT_SERVICE = "/webview/services/ai/learning-assistant";
  // 是否开启学习助手服务
  public static final String APP_ASSISTANT_SERVICE_STATE_GET =
      "/app/learning-assistance/bad-posture-notice-state/get";
  // 开启学习助手服务
  public static final String APP_ASSISTANT_SERVICE_STATE_SET =
      "/app/learning-assistance/bad-posture-notice-state/set";
  // Facebook登录
  public static final String APP_FACEBOOK_TOKEN = "/app/user/openid/facebook";
  // Google登录
  public static final String APP_GOOGLE_TOKEN = "/app/user/openid/google";
  // 微信登录
  public static final String APP_WECHAT_TOKEN = "/app/user/openid/wechat";
  // Line登录
  public static final String APP_LINE_TOKEN = "/app/user/openid/line";
  // 获取广告
  public static final String APP_GET_AD = "/app/ad/get";
  /**
   * Two more ad paths besides APP_GET_AD: one under /app/system and one under /app/ad.
   */
  public static final String APP_AD_CONFIG = "/app/system/ad";
  public static final String APP_AD_CLOSE = "/app/ad/close";
  // 智能音箱
  public static final String APP_SMART_SPEAKERS = "/app/device/smart-speakers";
  // 查看围栏
  public static final String APP_FENCE_LIST = "/app/geofence/list";
  // 创建围栏
  public static final String APP_FENCE_CREATE = "/app/geofence/create";

  // 校验第三方token
  public static final String APP_CHECK_TOKEN = "/app/third_party/check_token";
  // 国家code对应Value
  public static final String APP_COUNTRY_CODE_PHONE_CODE = "/app/country-code-phone-code";

  // 跳转至小程序
  public static final String WX_MINI_PROGRAM = "pages/payIndex/payIndex?rc_result=";

  // 设备分享口令
  public static final String GET_SHARE_CODE = "/app/device-share/code";
  // 校验口令
  public static final String VERIFY_SHARE_CODE = "/app/device-share/code/verify";
  //用户协议
  public static final String GET_USERPROTOCOL = "/app/protocol/detail/url";
  /**
   * Follows the same /detail/url shape as GET_USERPROTOCOL above, under /app/privacy instead of
   * /app/protocol.
   */
  public static final String GET_PRIVACY = "/app/privacy/detail/url";


  /**
   * Sits under /app/device/list, apart from APP_DEVICE_DETAIL, which names a single device.
   */
  public static final String DEVICE_LIST_DETAIL = "/app/device/list/detail";

  // 工单
  public static final String APP_WORK_ORDER_LIST = "/app/work_order/count/unread";
  /**
   * List path for system pop-ups; the detail path on the next line is the same string with /detail
   * added.
   */
  public static final String APP_SYSTEM_POPUPS = "/app/system/pop-ups";
  public static final String APP_SYSTEM_POPUPS_DETAIL = "/app/system/pop-ups/detail";


  // 设备工单
  public static final String APP_WORK_ORDER_UN_RED = "/app/v1/device/work-order";
  // 百科首页
  public static final String APP_GET_WIKI = "/app/wiki-home-page/get";

  /**
   * Three paths without comments: two under /app/alarm_msg and one under /app/alarm_setup.
   */
  public static final String APP_ALARM_MSG_TIP = "/app/alarm_msg/tip";
  public static final String APP_ALARM_MSG_SWITCHER = "/app/alarm_msg/switcher";
  public static final String APP_ALARM_SETUP_TIP = "/app/alarm_setup/tip";

  // 查询设备归属
  public static final String APP_GET_QUERY_OWNER = "/app/device/query/owner";
  public static final String APP_QUERY_VIDEO_EVENT = "/app/user/query/video/event";//用户查看视频时间段

  public static final String APP_AI_RELAY = "/app/ai-relay/get";//获取AI中继信息
  public static final String APP_AI_GUARD_INFO = "/app/guard/info";//获取家庭防护信息

  public static final String APP_AI_GUARD_UPDATE_INFO = "/app/guard/set";//更新家庭防护信息

  public static final String APP_AI_GUARD_DISPLAY = "/app/guard/display";//上报是否展示了家庭防护大卡片

  // 观看时长
  public static final String APP_WATCH_TIME_QUERY = "/app/watch_time/query";
  /**
   * Report half of the watch time pair. APP_WATCH_TIME_QUERY above is the query half under the
   * same /app/watch_time prefix.
   */
  public static final String APP_WATCH_TIME_REPORT = "/app/watch_time/report";

  /**
   * Matches the path Socket.IO clients use by default, so it serves the realtime socket connection
   * rather than a REST call.
   */
  public static final String SOCKET_IO = "/socket.io/";

  /**
   * Starts a block of hash routes that begin with #. They go after a web base address, not the API
   * host.
   */
  public static final String CAR_BUY_PAGE = "#/pages/car/buy";
  public static final String CAR_DETAIL_PAGE = "#/pages/car/detail";
  /**
   * Ends with iccid=, so the caller appends the iccid value to complete the query.
   */
  public static final String AUTHENTICATION_PAGE = "#/pages/authentication/unicom?iccid=";
  /**
   * Ends with ?, so query parameters are appended directly after it.
   */
  public static final String UNREGISTRATION_PAGE = "#/pages/settings/account?";
  public static final String SIM_BUY_PAGE = "#/pages/sim/buy";
  public static final String STORAGE_BUY_PAGE = "#/pages/storage/buy";

  // 申请开锁
  public static final String LOCKBELL_TOKEN_UNLOCK = "/app/user/device/apply/unlock";
  // 门锁更新人员名称
  public static final String LOCKBELL_UPDATE_USER = "/app/lockbell/user/update";
  // 门锁人员信息
  public static final String LOCKBELL_USER = "/app/lockbell/users";
  // 门锁设置密码
  public static final String LOCK_BELL_SET_PASSWORD = "/app/user/device/set/pwd";

  /**
   * Webview document page, opened as a page rather than called as an API.
   */
  public static final String TOOLS_PRICE = "/webview/docs/thailand-service-price-list";
  public static final String EMERGENCY_ALERT = "/app/user/urgency/notice";

  /**
   * The only path under the /stats root.
   */
  public static final String APP_STATS_STREAM = "/stats/app/streaming-record";

  /**
   * Badge pair under /app/badge: the clean path and the get path for the badge number.
   */
  public static final String APP_CLEAR_BADGE = "/app/badge/clean-badge-num";
  public static final String APP_BADGE_NUM = "/app/badge/get-badge-num";

  /**
   * Help topics as hash routes, joined to the web base like the other # entries.
   */
  public static final String APP_HELP_RESET = "#/pages/help/how-to-reset-device";
  public static final String APP_HELP_SHARE = "#/pages/help/share";
  public static final String APP_HELP_DEVICE_NOT_FOUND = "#/pages/help/device-not-found";

  public static final String APP_DEVICE_BANNER = "/app/v1/device/banner";//Banner信息查询
  public static final String APP_SERVICE_STATUS = "/app/v1/device/service/status";//服务状态查询
  public static final String APP_LIVE_TIME = "/app/v1/device/live-time";//时间轴事件拉取
  // 鸟类识别统计
  public static final String APP_AI_BIRD_STAT = "/app/bird-recognition/stat";
  // 电池电量
  public static final String APP_DEVICE_GET_BATTERY = "/app/v1/device/battery";


  /**
   * Door lock web pages: two documents under /webview/docs and one device page under
   * /webview/devices. Each is split over two lines only for length.
   */
  public static final String APP_HELP_LOCK_DELL_DEVICE_OFFLINE =
      "/webview/docs/door-lock-with-camera/device-offline";

  public static final String APP_HELP_CONFIG_NET_LOCKBELL =
      "/webview/docs/door-lock-with-camera/how-to-enter-config-network-mode";

  public static final String APP_HELP_LOCK_DELL_LOG =
      "/webview/devices/door-lock-with-camera/operation-logs";

  // 门锁通知权限设置引导
  public static final String APP_HELP_LOCK_NOTIFICATION_PERMISSION_SETTING_GUIDE =
      "/webview/docs/door-lock-with-camera/android-call-setup-guide";
}
