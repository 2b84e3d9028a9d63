/*
 * Builds and drives the lamp controls shown under a lamp camera's video: a container holding
 * either a PTZ pad or a bare speaking view, a wifi light panel with a brightness seek bar, and a
 * sitting panel with an on/off switch and a list of alert sounds. Call setUuid first, because it
 * creates the AlarmToneCapBean that sound playback and the sound list need. Then call
 * createLampView, because it builds the container and panels that most public methods use without
 * null checks. The switch sends a command to the camera found by uuid, and receiveIOCtrlData feeds
 * device replies back: capability data, switch state, and command results that can undo the
 * switch. activePtzView and activeSpeakingView record which lens's controls are on screen and back
 * the getters.
 */
package com.tg.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.welveto.custom.constant.LensesConstants;
import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.RecordAudioView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.settings.AlertSoundListActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.PrePositionListDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.listener.LampViewClickListener;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.helper.LampAlertSoundHelper;
import com.tg.lamp.helper.LampLightHelper;
import com.tg.lamp.helper.LampModuleImpl;
import com.tg.lamp.view.LampSittingView;
import com.tg.lamp.view.LampWifiView;
import com.tg.lamp.view.SpeakingView;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class LampModuleHelper {
    private static final String TAG = "LampModuleHelper";
    /**
     * Id of the extra "add voice" row appended to the end of the sound sheet list;
     * onSoundItemSelected recognises that row by its last position, not by this id.
     */
    public static final String ADD_ITEM_ID = "10000";
    //灯控件
    private LampSittingView sittingView;
    private LampWifiView wifiView;
    //精简版主要ptz和语音,所以创建时机不在同一时刻.判断下当前使用的是哪个?

    private SpeakingView mainSpeakingView;  //主灯语音
    private SpeakingView secondSpeakingView;  //第二镜头语音
    /**
     * Set by createPtzView; when a PTZ view is shown this becomes that view's own speaking view,
     * so the mic and record getters return the controls actually on screen.
     */
    private SpeakingView activeSpeakingView;  //当前活跃的语音
    private PtzViewEx mainPtzView;  //主灯ptz
    private PtzViewEx secondPtzView; //第二镜头ptz
    /**
     * Null when the current lens has no PTZ, in which case getPtzView returns null.
     */
    private PtzViewEx activePtzView;  //当前活动的ptz

    /**
     * Created once by initContainer and reused; createPtzView keeps a single child in it, and
     * setLandscape recolours it, so both depend on createLampView having run.
     */
    private LinearLayout container;

    private String uuid;
    private Context context;
    private boolean isLampServer;

    /**
     * The lamp helper is used only for the exact tag that openAlertSoundList passes; any other
     * value, null included, gets the general alert helper.
     */
    public static SoundHelper getSoundHelper(String type) {
        if (StringUtils.equals("ext_sound_list_from_lamp", type)) {
            return LampAlertSoundHelper.getInstance();
        }
        return AlertSoundHelper.getInstance();
    }

    //调整灯亮度
    public interface IRangeSeekBarListener {
        void onStopTrackingTouch(int progress);
    }

    /**
     * Set by createLampView; it receives the final left-thumb progress when a drag ends, and
     * nothing is reported while it is null.
     */
    private IRangeSeekBarListener rangeSeekBarListener;

    //设置灯的开关
    private void sendAlarmToneSwitch(byte switchValue) {
        // Builds the request from the on/off byte and a fixed short 3 and sends it as IO control
        // 1152. If the camera hub has no camera for uuid, nothing is sent and the switch keeps the
        // user's value. A later command reply for 1152 with a nonzero result flips the switch back
        // in receiveIOCtrlData.
        byte[] data = AVIOCTRLDEFs.Tcis_SetAlarmTone_Req.parseLampSwitch(switchValue, (short) 3);
        Camera camera = CameraHub.getInstance().getCamera(uuid);
        if (camera != null) {
            camera.sendIOCtrl(1152, data);
        }
    }

    //预置位列表弹框的点击回调
    private final PrePositionListDialog.PrePositionListDialogListener prePositionListener = (dialogInterface, result, position) -> handleTv3Click(dialogInterface, result, position);

    /**
     * Created in setUuid; playAlarmTone and type 1053 replies dereference it, so setUuid must come
     * before either.
     */
    private AlarmToneCapBean alarmToneCapBean;

    //点击事件
    private void handleTv3Click(View dialogInterface, int result, int position) {
        int id = dialogInterface.getId();
        // Only the tv3 button does anything here; result and position are not used.
        if (id == R.id.tv3) {
            if (sittingView != null && sittingView.listener != null) {
                sittingView.listener.openService();
            }
        }
    }

    private void showPrePositionDialog() {
        PrePositionListDialog dialog = new PrePositionListDialog(context).builder(0, PrePositionListDialog.MODE_LAMP);
        dialog.setListener(prePositionListener);
        dialog.show();
    }

    //如果弹框状态改变了，需要恢复
    private void revertSwitchState() {
        // Flips the switch to the opposite of its current state. The listener is detached around
        // setChecked so this programmatic change does not re-enter onCheckedChanged and send or
        // revert again.
        sittingView.settingItemSwitchView.setOnCheckedChangeListener(null);
        sittingView.settingItemSwitchView.setChecked(!sittingView.settingItemSwitchView.isChecked());
        sittingView.settingItemSwitchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    //灯的开关回调
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            TGLog.d("onCheckedChanged === " + isChecked);
            // Without the lamp server the switch only opens the pre-position dialog and is put
            // back, so nothing reaches the device.
            if (!isLampServer) {
                showPrePositionDialog();
                revertSwitchState();
            } else {
                Camera camera = CameraHub.getInstance().getCamera(uuid);
                // The new state is sent only to a connected camera; otherwise a network toast
                // shows and the switch is restored.
                if (null != camera && camera.isConnected()) {
                    setLampEnabled(sittingView.settingItemSwitchView.isChecked());
                } else {
                    TGToast.showToast(R.string.txt_network_anomaly);
                    revertSwitchState();
                }
            }
        }
    };
    private final OnRangeChangedListener rangeChangedListener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
            TGLog.d("isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + rangeSeekBar.getLeftSeekBar().getProgress());
        }

        @Override
        public float onModifyProgress(float newProgress) {
            // Progress passes through unchanged.
            return newProgress;
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            TGLog.d("isLeft = " + isLeft);
            // Only the left thumb is acted on; releases of the right thumb are just logged.
            if (isLeft) {
                // The float progress is truncated toward zero, e.g. 57.8 becomes 57.
                int val = (int) view.getLeftSeekBar().getProgress();
                TGLog.d("val = " + view.getLeftSeekBar().getProgress());
                // The label refresh and the callback both depend on a listener being set; with
                // none, neither happens.
                if (null != rangeSeekBarListener) {
                    if (wifiView != null) {
                        wifiView.setLightText();
                    }
                    rangeSeekBarListener.onStopTrackingTouch(val);
                }
            }
        }
    };

    private void playAlarmTone(DeviceBellBean deviceHeartCTlBean) {
        Camera camera = CameraHub.getInstance().getCamera(uuid);
        // Hands the chosen bell entry to CameraHelper together with the file formats and audio
        // codecs held in alarmToneCapBean, which must already exist.
        CameraHelper.playLampAudio(context, camera, deviceHeartCTlBean, alarmToneCapBean.fileFormats, alarmToneCapBean.audioCodecs);
    }

    private void initContainer(Context context) {
        // Guarded so repeated createLampView calls keep the same container and its current child.
        if (null == container) {
            container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.camera_content_new_bg));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            container.setLayoutParams(params);
        }
    }

    protected BottomSheetListDialog bottomSheetListDialog;

    private BottomSheetListDialog getBottomSheetDialog(@NonNull Context context) {
        // Created on first use and cached, so later calls reuse the dialog built with the first
        // context passed in.
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(context, "from_lamp_wifi_video");
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }

    private void showLampSettingsSheet() {
        List<DeviceBellBean> deviceHeartCtlBeansList = LampAlertSoundHelper.getInstance().getAllList();
        // The add row is appended last; onSoundItemSelected treats the last position as this row
        // and opens the sound list instead of playing.
        deviceHeartCtlBeansList.add(new DeviceBellBean(ADD_ITEM_ID, null, ResourcesUtil.getString(R.string.txt_add_voice)));
        CameraBottomSheetDialogHelper.showLampSettingsBottomSheet(getBottomSheetDialog(context), deviceHeartCtlBeansList,
                (position, key, item) -> onSoundItemSelected(deviceHeartCtlBeansList, position, key, item));
    }

    private void initSittingView(Context context, boolean isOutter, LampViewClickListener clickListener) {
        sittingView = new LampSittingView(context);
        sittingView.setOnClickListener(clickListener);
        //寄存的开关默认是关的
        if (!isLampServer) {
            sittingView.settingItemSwitchView.setChecked(false);
        }
        sittingView.listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // A null bean for the tapped row plays nothing.
            DeviceBellBean deviceHeartCTlBean = sittingView.getDeviceBellBean(i);
            if (deviceHeartCTlBean != null) {
                playAlarmTone(deviceHeartCTlBean);
            }
        });
        //控制项开关监听
        sittingView.settingItemSwitchView.setOnCheckedChangeListener(checkedChangeListener);
        //新增
        sittingView.tvAdd.setOnClickListener(v -> onAddVoiceClick(context, v));
        //弹框的时候就不需要显示了
        sittingView.tvAdd.setVisibility(isOutter ? View.GONE : View.VISIBLE);
    }

    private void initWifiView(Context context, LampViewClickListener clickListener) {
        wifiView = new LampWifiView(context);
        wifiView.setOnClickListener(clickListener);
        wifiView.setOnRangeChangedListener(rangeChangedListener);
    }

    private void onVoiceIconClick(View view) {
        showLampSettingsSheet();
    }

    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        // Dispatches device replies by type: 1053 goes to the capability bean, 1155 sets the
        // switch, and 1 is a command result made of two little-endian ints.
        if (type == 1053) {
            alarmToneCapBean.receiveIOCtrlData(data);
        } else if (type == 1155) {
            // Little-endian short at offset 0; any nonzero value shows the switch as on.
            final short state = Packet.byteArrayToShort_Little(data, 0);
            // The switch is changed on the UI thread with its listener detached, so showing the
            // device's state does not send a new switch command.
            TGThreadPool.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sittingView.settingItemSwitchView.setOnCheckedChangeListener(null);
                    sittingView.settingItemSwitchView.setChecked(state != 0);
                    sittingView.settingItemSwitchView.setOnCheckedChangeListener(checkedChangeListener);
                }
            });
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // Bytes 0–3 hold the command code and bytes 4–7 its result, where 0 counts as success,
            // so data needs at least 8 bytes.
            int cmd = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("TCI_CMD_SET_COMMAND_RESP");
            TGLog.d(TAG, "command :%d result:%d", cmd, result);
            if (cmd == 854) {
                // Command 854 only produces a toast.
                int resId = result == 0 ? R.string.send_success : R.string.txt_network_anomaly;
                TGToast.showToast(resId);
            } else if (cmd == 1152) {
                // A failed reply to the 1152 switch command sent by sendAlarmToneSwitch flips the
                // switch back; a success leaves it as set.
                if (result != 0) {
                    TGThreadPool.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            revertSwitchState();
                        }
                    });
                }
            }
        }
    }

    //视频横竖屏切换
    public void setLandscape(boolean isLandscape) {
        // A PTZ pad exists only for a lens with PTZ, but the container background changes either
        // way, so the container must already exist.
        PtzView ptzControlView = getPtzView();
        if (ptzControlView != null) {
            ptzControlView.setLandscape(isLandscape);
        }
        if (isLandscape) {
            container.setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.translucent_background));
        } else {
            container.setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.camera_content_new_bg));
        }
    }

    //加载灯的声音列表
    public void initLampVoiceData() {
        List<DeviceBellBean> allList = LampAlertSoundHelper.getInstance().getAllList();
        // Fills the sitting list from the lamp sound helper; needs sittingView from
        // createLampView.
        sittingView.setList(allList);
    }

    //调整亮度
    public void setProgress(int progress) {
        if (null != wifiView) {
            wifiView.setProgress(progress);
        }
    }

    //设置uuid
    public void setUuid(String uuid) {
        this.uuid = uuid;
        // Each call replaces the capability bean, so data received for the previous device is
        // dropped.
        alarmToneCapBean = new AlarmToneCapBean(uuid, true);
    }

    private void onSoundItemSelected(List<DeviceBellBean> deviceHeartCtlBeansList, int position, String key, int id) {
        // With N sounds the list has N+1 rows, so position N opens the sound list and positions 0
        // to N-1 play the tapped sound.
        if (position == deviceHeartCtlBeansList.size() - 1) {
            openAlertSoundList(context, uuid);
        } else {
            DeviceBellBean deviceHeartCTlBean = deviceHeartCtlBeansList.get(position);
            playAlarmTone(deviceHeartCTlBean);
        }
    }

    private void openAlertSoundList(Context context, String uuid) {
        // Passes the lamp tag, which getSoundHelper maps back to the lamp sound helper.
        AlertSoundListActivity.openSelf(context, uuid, alarmToneCapBean, "ext_sound_list_from_lamp");
    }

    private void setLampEnabled(boolean enable) {
        // true sends 1 and false sends 0.
        sendAlarmToneSwitch((byte) (enable ? 1 : 0));
    }

    private void onAddVoiceClick(Context context, View view) {
        openAlertSoundList(context, uuid);
    }

    /**
     * For the main lens, vertOnly gives PtzViewEx mode 1, horZOnly gives mode 0, supportPTZ gives
     * mode 2, and no PTZ gives a speaking view. On a two-lens device that is not multichannel and
     * is playing the near lens, the second lens is chosen the same way and becomes active instead.
     * The active view becomes the container's only child. Returns whether a PTZ pad is shown.
     * Existing views are kept across calls and only created when null.
     */
    public boolean createPtzView(Context context, DeviceFeature deviceFeature, PtzView.OnPtzControlTouchListener listener) {
        //1.先处理主镜头
        if (DeviceFeatureHelper.vertOnly(deviceFeature)) {
            if (mainPtzView == null) {
                mainPtzView = new PtzViewEx(context, 1);
            }
        } else if (DeviceFeatureHelper.horZOnly(deviceFeature)) {
            if (mainPtzView == null) {
                mainPtzView = new PtzViewEx(context, 0);
            }
        } else {
            if (DeviceFeatureHelper.supportPTZ(deviceFeature, 0)) {
                if (mainPtzView == null) {
                    mainPtzView = new PtzViewEx(context, 2);
                }
            } else {
                // The main lens has no PTZ, so any earlier main PTZ view is dropped and a speaking
                // view is used.
                mainPtzView = null;
                //只有麦克风,直接添加主灯的语音即可,主灯需要调整UI
                if (mainSpeakingView == null) {
                    mainSpeakingView = new SpeakingView(context, 1);
                }
            }
        }
        //默认存在,主灯的
        activePtzView = mainPtzView;
        activeSpeakingView = mainSpeakingView;

        //2.创建第二个PTZ相关的UI,只有双镜头且当前为近镜头的时候
        if (deviceFeature != null && deviceFeature.support2Lenses && !deviceFeature.supportMultiChannels && LensesConstants.isNear(deviceFeature.currentPlayer)) {
            if (DeviceFeatureHelper.vertOnly(deviceFeature, 1)) {
                if (secondPtzView == null) {
                    secondPtzView = new PtzViewEx(context, 1);
                }
            } else if (DeviceFeatureHelper.horZOnly(deviceFeature, 1)) {
                if (secondPtzView == null) {
                    secondPtzView = new PtzViewEx(context, 0);
                }
            } else if (DeviceFeatureHelper.supportPTZ(deviceFeature, 1)) {
                if (secondPtzView == null) {
                    secondPtzView = new PtzViewEx(context, 2);
                }
            } else {
                secondPtzView = null;
                //只有麦克风,直接添加语音即可
                if (secondSpeakingView == null) {
                    secondSpeakingView = new SpeakingView(context, 1);
                }
            }
            // The second lens replaces the main one even when secondPtzView is null, which sends
            // control to the speaking-view branch below.
            activePtzView = secondPtzView;
            activeSpeakingView = secondSpeakingView;
        }


        // With a PTZ pad, the whole PtzViewEx goes into the container and its embedded speaking
        // view becomes the active one.
        if (activePtzView != null && activePtzView.getPtzControlView() != null) {
            activePtzView.getPtzControlView().setOnPtzControlTouchListener(listener);
            ViewParent parent = activePtzView.getParent();
            if (parent == null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(activePtzView);
            } else if (parent != container) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(activePtzView);
            }
            activeSpeakingView = activePtzView.getSpeakingView();
        } else {
            // No PTZ pad: the active speaking view is moved into the container by the same rules.
            ViewParent parent = activeSpeakingView.getParent();
            if (parent == null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(activeSpeakingView);
            } else if (parent != container) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(activeSpeakingView);
            }
        }

        //声音切换
        if (null != activeSpeakingView.voiceViewIcon) {
            activeSpeakingView.voiceViewIcon.setOnClickListener(LampModuleHelper.this::onVoiceIconClick);
        }
        // true only when a PTZ pad is active and has a control view.
        return activePtzView != null && activePtzView.getPtzControlView() != null;
    }

    public PtzView getPtzView() {
        if (activePtzView == null) {
            return null;
        }
        return activePtzView.getPtzControlView();
    }

    /**
     * Returns views in display order: the container if it has been created, the wifi panel unless
     * hidden, then the sitting panel.
     */
    public ArrayList<View> getListView(boolean isLampWifiViewHide) {
        ArrayList<View> lists = new ArrayList<>();
        if (null != container) {
            lists.add(container);
        }
        if (!isLampWifiViewHide) {
            lists.add(wifiView);
        }
        lists.add(sittingView);
        return lists;
    }


    /**
     * Copies the mask into fromDeviceFeature. For masks 5, 8 and 2 it also reads the matching
     * control state from the wifi panel and writes it into both features; any other mask copies
     * only the mask. If either argument is null, nothing changes.
     */
    public void updateDeviceFeatureFromUI(DeviceFeature fromDeviceFeature, DeviceFeature toDeviceFeature) {
        if (null == toDeviceFeature) {
            return;
        }
        if (null == fromDeviceFeature) {
            return;
        }
        fromDeviceFeature.lightFMask = toDeviceFeature.lightFMask;
        if (toDeviceFeature.lightFMask == 5) {
            fromDeviceFeature.lightOn = wifiView.isLightStateViewCheck();
            // The cast keeps the low 8 bits as a signed byte; values from 0 to 127 are unchanged,
            // e.g. 80 stays 80.
            byte level = (byte) wifiView.getProgress();
            fromDeviceFeature.lightIntensity = level;
            toDeviceFeature.lightOn = fromDeviceFeature.lightOn;
            toDeviceFeature.lightIntensity = level;
        } else if (toDeviceFeature.lightFMask == 8) {
            fromDeviceFeature.lightDelayShutdown = wifiView.iisDelayCloseViewCheck();
            toDeviceFeature.lightDelayShutdown = fromDeviceFeature.lightDelayShutdown;
        } else if (toDeviceFeature.lightFMask == 2) {
            fromDeviceFeature.lightMode = wifiView.isAiAutoCloseViewCheck();
            toDeviceFeature.lightMode = fromDeviceFeature.lightMode;
        }
    }

    public void updateLightUI(DeviceFeature deviceFeature) {
        // Does nothing until the wifi panel exists.
        if (null != deviceFeature && wifiView != null) {
            //没有夜视并且没有人体检测的时候,需要显示亮度
            wifiView.updateUI(deviceFeature.lightOn, deviceFeature.lightMode, deviceFeature.lightDelayShutdown, deviceFeature.lightIntensity, !deviceFeature.dayNight && !deviceFeature.supportPIR);
        }
    }

    //灯控件是否可见
    public void showLampSittingViewSwitchView(boolean show) {
        if (null != sittingView) {
            sittingView.settingItemSwitchView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public LampModuleHelper() {}

    public BreathingLightView getBreathingLightView() {
        // This getter and the ones below read from whichever speaking view createPtzView made
        // active.
        return activeSpeakingView.lightView;
    }

    public RelativeLayout getMicPhone() {
        return activeSpeakingView.relMicPhone;
    }

    public ImageView getRecordViewIcon() {
        return activeSpeakingView.recordViewIcon;
    }

    public void showVoiceView(boolean show) {
        sittingView.showVoiceView(show);
    }

    public ShadowLayout getRecordViewShadowLayout() {
        return activeSpeakingView.recordViewShadowLayout;
    }

    public RecordAudioView getSpeaking() {
        return activeSpeakingView.btnSpeaking;
    }

    public boolean isAiAutoCloseView(int type) {
        return wifiView.isAiAutoCloseView(type);
    }

    public boolean isDelayCloseView(int type) {
        return wifiView.isDelayCloseView(type);
    }

    public boolean isLampWifiViewCheck(int type) {
        return wifiView.isCheck(type);
    }

    public boolean isLightStateView(int type) {
        return wifiView.isLightStateView(type);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLampServer(boolean lampServer) {
        isLampServer = lampServer;
    }


    public static void initLampSoundData(Context context, String uuid) {
        // Delegates to LampLightHelper with the fixed third argument "9999".
        LampLightHelper.initLampSoundData(context, uuid, "9999");
    }


    /**
     * 创建灯的界面。
     */
    public void createLampView(Context context, DeviceFeature deviceFeature, boolean isLampServer, PtzView.OnPtzControlTouchListener listener, LampViewClickListener listener2, IRangeSeekBarListener rangeSeekBar, boolean use3Service) {
        // The container must exist before createPtzView adds to it, and the wifi and sitting
        // panels must exist before updateLightUI fills them.
        this.context = context;
        initContainer(context);
        this.rangeSeekBarListener = rangeSeekBar;
        createPtzView(context, deviceFeature, listener);
        if (!use3Service) {
            //第三方外的模式
            initWifiView(context, listener2);
        }
        initWifiView(context, listener2);
        initSittingView(context, isLampServer, listener2);
        updateLightUI(deviceFeature);
    }

    public static void register() {
        // Registers the lamp module implementation with the module router.
        TGModuleRouter.getInstance().register(LampModuleImpl.sImpl);
    }
}
