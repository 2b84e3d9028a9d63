/*
 * Shows a camera's memory-card state and lets the user format the card. Card figures arrive in
 * device-info replies of type 817, are stored in settingsInfo and rendered by refreshSdcardState.
 * A format request (command 896) is answered by type 897, and on success that reply triggers
 * another info request whose answer decides the outcome. Camera callbacks are moved to the UI
 * thread before handling. The flags isFormating, isInBackground and mustRequestStatus are shared
 * by the listeners, timeouts and reply handlers, so each format result is toasted once, only in
 * the foreground, and re-requested when the screen comes back from the background.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.app.AppStatusChangeListener;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.view.SDCardTipView;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.OnUiThreadDelayedStatusHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class SDCardStateActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
   private static final String LOG_TAG = "SDCardStateActivity-log";
   private TextView explainText;
   private ImageView sdcardImage;
   private TextView statusText;
   private DeviceSettingsInfo settingsInfo;
   private Camera camera;
   private SDCardTipView sdcardTipView;
   View formatbt;
   TextView usetv;
   /**
    * Set after a successful 897 reply so the next info reply is taken as the format's outcome;
    * cleared once that reply is handled.
    */
   private boolean requestingDeviceInfo = false;
   /**
    * Paired with each info request: init() is called before sending, a delayed timeout is armed
    * when the connection reaches state 2, and handleIOCtrlData either drops the reply or calls
    * setSuccess().
    */
   private final OnUiThreadDelayedStatusHelper deviceInfoHelper = new OnUiThreadDelayedStatusHelper();
   /**
    * Counts onResume calls so the reconnect there skips the first resume, which directly follows
    * onCreate.
    */
   private int startCount = 0;
   /**
    * True from startFormat until a success or failure is shown; the refresh branches read it so
    * the format result toast appears only once.
    */
   private boolean isFormating = false;

   private boolean isInBackground = false;
   /**
    * Set when a format outcome arrives while in the background, so the card state is requested
    * again when this screen becomes visible.
    */
   private boolean mustRequestStatus = false;

   private DeviceFeature deviceFeature;

   /**
    * Status 1 with activityNumber 0 marks the app as backgrounded. Status 2 for this activity
    * marks it visible again and, if a result was deferred, re-sends the info request with a
    * freshly initialised helper.
    */
   private final AppStatusChangeListener appStatusListener = new AppStatusChangeListener() {
      @Override
      public void onStatusChange(Activity activity, int activityNumber, int status) {
         TGLog.d(LOG_TAG, "status = " + status + ", activityNumber" + activityNumber);
         if (activityNumber == 0 && status == 1) {
            isInBackground = true;
         } else if (status == 2 && activity instanceof SDCardStateActivity) {
            isInBackground = false;
            TGLog.d(LOG_TAG, "mMustRequstStatus = " + mustRequestStatus + ", activityNumber" + activityNumber);
            // Only re-requests when the camera is reachable; otherwise mustRequestStatus stays set
            // for a later return.
            if (mustRequestStatus && TGDevice.getInstance().isNetwork(camera)) {
               mustRequestStatus = false;
               deviceInfoHelper.init();
               camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
            }
         }
      }
   };

   PopupWindow pop;

   /**
    * The confirmation dialog appears only when TGDevice reports a network path to the camera;
    * confirming calls startFormat through onFormatConfirmed.
    */
   private void showFormatConfirm(View v) {
      if (!TGDevice.getInstance().isNetwork(camera)) {
         TGToast.showToast(R.string.txt_network_anomaly);
         return;
      } else {
         DialogUtil.openDlalog(this,
                 R.string.sdcard_format_confirm,
                 R.string.sdcard_empty_contents,
                 R.string.brirolin_confirm,
                 R.string.dialog_cancel,
                 (View view) -> onFormatConfirmed(view), null);
      }
   }

   /**
    * Dims the window to 0.7 alpha and disables the format button, toolbar back control and tip
    * view while the popup shows. Dismissing the popup, for example through onSetupFailed, restores
    * both via restoreWindowAlpha.
    */
   private void showLoadingPopup(int txtResId) {
      // The check comes before setControlsClickable(false), so controls are never locked without a
      // popup whose dismissal would unlock them.
      if (isFinishing()) {
         return;
      }
      setControlsClickable(false);

      View view = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
      pop = new PopupWindow(view, DimenUtil.dp2px(this, 225.0f),
              DimenUtil.dp2px(this, 170.0f), false);

      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.alpha = 0.7f;
      getWindow().setAttributes(lp);

      ImageView imgLaoding = (ImageView) view.findViewById(R.id.doorbell_loading);
      TextView tipTxt = view.findViewById(R.id.load_tip);
      String txt = getString(txtResId);
      tipTxt.setText(txt);
      AnimationDrawable animationDrawable = (AnimationDrawable) imgLaoding.getDrawable();
      animationDrawable.start();

      if (pop != null && pop.isShowing()) {
         pop.dismiss();
      }
      View rootview = getWindow().getDecorView();
      pop.showAtLocation(rootview, Gravity.CENTER, 0, 0);
      pop.setOnDismissListener(this::restoreWindowAlpha);
   }

   /**
    * With connect true and a known but disconnected camera, shows placeholders and starts a
    * connection; its state callback later requests card info. Otherwise renders
    * settingsInfo.total: 0 means no card, -1 or -4 an error, -2 read-only, -3 formatting (logged
    * only, view unchanged), and any other value a usable card with its usage.
    */
   private void refreshSdcardState(boolean connect) {
      if (camera != null && !camera.isConnected() && connect) {
         sdcardImage.setImageResource(R.mipmap.sdcard3);
         statusText.setText("-");
         usetv.setText("-");
         findViewById(R.id.text_tip).setVisibility(View.GONE);
         explainText.setVisibility(View.GONE);
         sdcardTipView.setVisibility(View.GONE);
         statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
         camera.connect();
         return;
      }

      if (settingsInfo == null) {
         return;
      }
      switch (settingsInfo.total) {
         case 0:
            sdcardImage.setImageResource(R.mipmap.sdcard2);
            statusText.setText(R.string.text_nosdcard);
            statusText.setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            usetv.setText("-");
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            explainText.setText(R.string.text_error_info);
            explainText.setVisibility(View.VISIBLE);
            sdcardTipView.setVisibility(View.GONE);
            break;
         case -1:
         case -4:
            sdcardTipView.setVisibility(View.GONE);
            sdcardImage.setImageResource(R.mipmap.sdcard1);
            statusText.setText(R.string.settings_sdcard_error);
            statusText.setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            explainText.setText(R.string.text_error_info2);
            explainText.setVisibility(View.VISIBLE);
            usetv.setText("-");
            // A format that ends in an error state reports failure once, then clears the flag so
            // later refreshes do not toast again.
            if (isFormating && !isInBackground) {
               isFormating = false;
               showFailToast(R.string.format_failed);
            }
            break;
         case -2:
            sdcardImage.setImageResource(R.mipmap.sdcard1);
            statusText.setText(R.string.normal);
            statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
            findViewById(R.id.text_tip).setVisibility(View.VISIBLE);
            explainText.setText(R.string.text_explain);
            explainText.setVisibility(View.VISIBLE);
            usetv.setText("-");
            sdcardTipView.setVisibility(View.VISIBLE);
            sdcardTipView.setBackground(R.drawable.sdcard_tip_bg2);
            sdcardTipView.setGif(this, R.mipmap.read);
            sdcardTipView.setText(R.string.sdcard_only_read);
            if (isFormating && !isInBackground) {
               isFormating = false;
               showFailToast(R.string.format_failed);
            }
            break;
         case -3:
            TGLog.d(LOG_TAG, "格式化中");
            break;
         default:
            sdcardImage.setImageResource(R.mipmap.sdcard1);
            statusText.setText(R.string.normal);
            statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            explainText.setText(R.string.text_explain);
            explainText.setVisibility(View.VISIBLE);
            sdcardTipView.setVisibility(View.VISIBLE);
            sdcardTipView.setBackground(R.drawable.sdcard_tip_bg1);
            sdcardTipView.setGif(this, R.mipmap.run);
            sdcardTipView.setText(R.string.text_run_video);
            // Only this branch computes usage, so total here is never 0 or one of the handled
            // negative codes.
            updateUsageText(settingsInfo.total, settingsInfo.free);
            TGLog.d(LOG_TAG, "mIsFormating" + isFormating);

            // A usable card after a format counts as success. This is also where a success
            // deferred while backgrounded is finally reported, because isFormating stays true
            // until a refresh in the foreground.
            if (isFormating && !isInBackground) {
               isFormating = false;
               showToast(R.string.format_success);
            }
      }
   }

   /**
    * Undoes the dimming and control lock set by showLoadingPopup; installed as the popup's dismiss
    * listener.
    */
   private void restoreWindowAlpha() {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.alpha = 1f;
      getWindow().setAttributes(lp);
      setControlsClickable(true);
   }

   /**
    * Tears down the loading state and shows a get-failed view with the format button hidden; a
    * format in progress is also reported as failed.
    */
   private void showDeviceInfoFailed() {
      onSetupFailed();
      statusText.setText(R.string.get_failed);
      statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
      explainText.setVisibility(View.VISIBLE);
      explainText.setText(R.string.device_online_try_tip);
      formatbt.setVisibility(View.GONE);
      sdcardImage.setImageResource(R.mipmap.sdcard3);
      usetv.setText("-");
      sdcardTipView.setVisibility(View.GONE);
      if (isFormating && !isInBackground) {
         isFormating = false;
         showFailToast(R.string.format_failed);
      }
   }

   /**
    * Runs 500 ms after a connection state other than 2. While the application is in the background
    * the failure view is skipped, but the loading state is still torn down.
    */
   private void onDelayedConnectFailed() {
      if (!TGApplicationBase.isBackGround()) {
         showDeviceInfoFailed();
      } else {
         onSetupFailed();
      }
   }

   /**
    * Toggled together, so the toolbar back control and a second format stay blocked while the
    * loading popup is up.
    */
   private void setControlsClickable(boolean clickable) {
      formatbt.setClickable(clickable);
      findViewById(R.id.back_toolbar).setClickable(clickable);
      sdcardTipView.setClickable(clickable);
   }

   /**
    * Runs on the UI thread. Type 897 carries a result byte at offset 4: 0 leads to an info
    * request, and anything else is a format failure, deferred when in the background. Type 817
    * carries little-endian ints at offsets 40 (stored as total) and 44 (stored as free).
    */
   private void handleIOCtrlData(int type, byte[] data) {
      TGLog.d(LOG_TAG, "type = " + type);
      TGLog.d(LOG_TAG, "camera isconnect = " + camera.isConnected());
      if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP) {
         int res = data[4];
         TGLog.d(LOG_TAG, "result = " + res);
         if (res == 0) {
            // Marks the next info reply as the format confirmation; as with every info request,
            // the helper is re-initialised first.
            requestingDeviceInfo = true;
            deviceInfoHelper.init();
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
            completeSend();
         } else {
            if (!isInBackground) {
               isFormating = false;
               showFailToast(R.string.format_failed);
            } else {
               // When backgrounded, isFormating stays true and the state is requested again later,
               // so the outcome is then judged from the card state in refreshSdcardState.
               mustRequestStatus = true;
            }

         }
      } else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP) {
         TGLog.d(LOG_TAG, "mDeviceInfoHelper.isFaild() = " + deviceInfoHelper.isFaild());
         // A reply for which the helper already reports isFaild is dropped without touching the
         // view.
         if (deviceInfoHelper.isFaild()) {
            return;
         } else {
            deviceInfoHelper.setSuccess();
            formatbt.setVisibility(View.VISIBLE);
            int total = Packet.byteArrayToInt_Little(data, 40);
            int allLeave = Packet.byteArrayToInt_Little(data, 44);

            // Called on success too, because onSetupFailed only cancels the format timer and
            // dismisses the popup.
            onSetupFailed();
            // The outcome is toasted by refreshSdcardState from the reported card state; in the
            // background it is judged again when the screen returns.
            if (requestingDeviceInfo && isInBackground) {
               mustRequestStatus = true;
            }

            // Stored before the refresh, since refreshSdcardState reads settingsInfo; the updated
            // info is then passed to sendUpdateSettingBroadcast.
            settingsInfo.free = allLeave;
            settingsInfo.total = total;
            requestingDeviceInfo = false;
            TGLog.d(LOG_TAG, "mMustRequstStatus = " + mustRequestStatus);
            refreshSdcardState(false);
            sendUpdateSettingBroadcast(settingsInfo);
         }
      }
   }

   /**
    * Tapping the tip explains recording for a usable card (total > 0) or read-only mode (total
    * -2); other states show no dialog.
    */
   private void onSdcardTipClick(View view) {
      if (settingsInfo != null && settingsInfo.total > 0) {
         DialogUtil.openDlalog(this, R.string.text_runing_video, R.string.sdcard_dialog_content,
                 0, R.string.sure, null, null);
      } else if (settingsInfo != null && settingsInfo.total == -2) { //只读模式
         DialogUtil.openDlalog(this, R.string.sdcard_only_read_mode, R.string.sdcard_only_read_dialog_content,
                 0, R.string.sure, null, null);
      }
   }

   /**
    * Used share = (total - free) * 100 / total, truncated. For example, total 30000 and free 6000
    * give 80, shown as "80%", or with detail enabled as "29GB(80%)", since 30000 / 1024 is 29 in
    * integer division.
    */
   @SuppressLint("SetTextI18n")
   private void updateUsageText(int total, int free) {
      int per = (int) ((total - free) * 100.0f / total);
      String usage = isDetailShowing() ? total / 1024 + "GB(" + per + "%)" : per + "%";
      usetv.setText(usage);
   }

   /**
    * Sets isFormating, shows the popup and starts a 180000 ms (three-minute) timer on mHandler
    * before sending command 896; without a camera nothing happens.
    */
   private void startFormat() {
      if (camera != null) {
         isFormating = true;
         showLoadingPopup(R.string.formating);
         mIsSetSuccess = false;
         mHandler.postDelayed(timeRunable, 180000);
         camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
      }
   }

   /**
    * Registers this activity as a camera listener and connects. refreshSdcardState(true) then
    * either shows the intent's card info or, if the camera is not connected, placeholders while
    * connecting.
    */
   @Override
   public void initView() {
      modifyToolBar(R.string.sdcard_state);

      sdcardImage = (ImageView) findViewById(R.id.image_sdcard);
      statusText = (TextView) findViewById(R.id.text_sdcard_status);
      explainText = (TextView) findViewById(R.id.text_explain);
      sdcardTipView = findViewById(R.id.sdcard_view_infomation);
      sdcardTipView.setOnClickListener(this::onSdcardTipClick);
      usetv = findViewById(R.id.usetv);

      formatbt = findViewById(R.id.formatbt);
      formatbt.setOnClickListener(this::showFormatConfirm);

      if (camera != null) {
         camera.registerICameraListenerAndConnect(this);
      }
      refreshSdcardState(true);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      DimenUtil.px2dp(this, getResources().getDisplayMetrics().heightPixels);
      setContentView(R.layout.activity_sdcard_state_s);

      hideActionBar();

      // Card info comes from the caller's intent. Without it there is no camera and no feature
      // record, and refreshSdcardState leaves the layout defaults in place.
      settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

      if (settingsInfo != null) {
         deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
      }

      camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);

      initView();
      backClickEvent();

      // Removed again in onDestroy, so the listener does not outlive the activity.
      AppStatusObserver.getInstance().registerListener(appStatusListener);
      if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
         TGToast.showToast(R.string.txt_network_anomaly);
      }
   }

   @Override
   protected void onDestroy() {
      AppStatusObserver.getInstance().unregisterListener(appStatusListener);
      if (camera != null) {
         camera.unregisterICameraListener(this);
      }
      super.onDestroy();
   }

   /**
    * On later resumes, reconnects a dropped camera mid-format when the phone has network, so the
    * connection callback can request the card state again.
    */
   @Override
   protected void onResume() {
      super.onResume();

      startCount++;
      if (camera == null) return;
      TGLog.d(LOG_TAG, "startCount = " + startCount + ",camera.isNotConnected()" + camera.isNotConnected());
      if (startCount > 1 && isFormating && camera.isNotConnected() &&
              NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
         camera.connect();
      }
   }

   /**
    * Shared teardown of the loading state, used for both failure and success.
    */
   @Override
   protected void onSetupFailed() {
      mHandler.removeCallbacks(timeRunable);
      if (pop != null && pop.isShowing()) {
         pop.dismiss();
      }
   }

   /**
    * If the camera is still connected, the format is declared failed. Otherwise a reconnect
    * starts, and the info request sent on connection lets refreshSdcardState report the outcome.
    */
   @Override
   protected void onTimeFinish() {
      if (camera != null) {
         TGLog.d(LOG_TAG, "onTimeFinish camera.isConnected：" + camera.isConnected());
         if (camera.isConnected()) {
            isFormating = false;
            showFailToast(R.string.format_failed);
         } else {
            camera.connect();
         }
      }
   }

   /**
    * Armed 5000 ms after an info request on connection. Outside a format it shows the failure
    * view; during one it only clears the flag and toasts failure in the foreground.
    */
   private void onDeviceInfoTimeout() {
      if (!isFormating) {
         showDeviceInfoFailed();
      } else {
         // 显示格式化失败提示
         isFormating = false;
         if (!isInBackground) {
            showFailToast(R.string.format_failed);
         }
      }
   }

   private void showFailToast(int txt) {
      showToast(txt);
      onSetupFailed();
   }

   /**
    * State 2 sends the info request and arms the 5000 ms timeout. Any other state with a
    * disconnected camera schedules onDelayedConnectFailed after 500 ms.
    */
   @Override
   public void receiveUpdateConnectStates(int state) {
      TGLog.d(LOG_TAG, "state = " + state);
      if (state == Camera.CONNECTION_STATE_CONNECTED) {
         deviceInfoHelper.init();
         camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
         deviceInfoHelper.executeOnUiThreadDelayed(this::onDeviceInfoTimeout, 5000);
      } else if (camera.isNotConnected()) {
         TGThreadPool.executeOnUiThreadDelayed(this::onDelayedConnectFailed, 500);
      }
   }

   /**
    * Handling touches views, so it is posted to the UI thread.
    */
   @Override
   public void receiveIOCtrlData(int type, byte[] data) {
      runOnUiThread(() -> {
         handleIOCtrlData(type, data);
      });
   }

   @Override
   public boolean shouldSetStatusBarColor() {
      return true;
   }

   private void onFormatConfirmed(View view) {
      startFormat();
   }

   /**
    * Whether the usage text includes the GB figure depends on the device's feature record.
    */
   private boolean isDetailShowing() {
      return deviceFeature != null && deviceFeature.isSDStorageDetailShowing;
   }
}
