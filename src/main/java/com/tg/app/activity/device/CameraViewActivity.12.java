/*
 * Reacts to broadcasts about the camera shown in the enclosing activity. Device-status JSON for
 * the current camera's device id marks the device open or shut down, stopping audio and the stream
 * on shutdown. Other status types trigger a password fetch. A user-offline broadcast stops and
 * disconnects a connected camera and pauses a visible playback fragment. Bluetooth adapter state
 * changes are only logged, while Bluetooth ACL connect and disconnect events move audio between
 * normal mode with the speaker off and communication mode with the speaker on.
 */
package com.tg.app.activity.device;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONException;
import org.json.JSONObject;

@AndroidEntryPoint
public class CameraViewActivity extends DeviceBaseActivity implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    private static final String TAG2;
    /**
     * Set to true when the user-offline broadcast arrives; the receiver never clears it.
     */
    public boolean mIsUserOffline;

    /**
     * Paused on user-offline only while it is visible, so a hidden fragment is left as is.
     */
    private PlayBackBaseFragment playBackFragment;

    /**
     * Dispatches on the intent action, compared against literal strings, so these must match
     * exactly what the senders broadcast.
     */
    private class CameraStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("device_status")) {
                TGLog.i(TAG2, "DeviceBroadCastReceiver.NOTIFY_DEVICE_STATUS devices status");
                String jsonStr = intent.getStringExtra("key_data");
                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }
                try {
                    // Without a camera there is no device id to match, so the status event is
                    // dropped before parsing.
                    if (mCamera == null) return;
                    JSONObject obj = new JSONObject(jsonStr);
                    // optInt yields 0 when device_id is absent, so such a payload only matches a
                    // camera whose deviceId is 0.
                    int id = obj.optInt("device_id");
                    if (id == mCamera.deviceId) {
                        String type = obj.optString("type");
                        TGLog.i(TAG2, "LiveView devices type " + type);
                        if (TextUtils.equals(type, "DEVICE_SHUTDOWN")) {
                            // Audio and the live stream are stopped only if the camera is still
                            // connected; the device is marked closed either way.
                            if (mCamera != null && mCamera.isConnected()) {
                                mCamera.stopAudio();
                                stopShow();
                            }
                            if (mDevice != null) {
                                // 0 marks the device closed, and the player background is
                                // refreshed to show that state.
                                mDevice.is_open = 0;
                                mPlayerView.setBackgroud();
                            }
                        } else if (TextUtils.equals(type, "DEVICE_OPEN")) {
                            if (mDevice != null) {
                                mDevice.is_open = 1;
                                mPlayerView.setBackgroud();
                                // Resets the player status to 0 after the device reopens.
                                mPlayerView.setPlayerStatus(0);
                            }
                        } else {
                            // Any other type for this device, including a missing type (optString
                            // gives an empty string), leads to a password refetch.
                            fetchDevicePassword();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ACTION_intent_user_offline")) {
                // The flag is set even when there is no connected camera to shut down.
                mIsUserOffline = true;
                if (null != mCamera && mCamera.isConnected()) {
                    mCamera.stopAudio();
                    stopShow();
                    TGLog.i(TAG2, "ACTION_INTENT_USER_OFFLINE");
                    mCamera.disconnect();
                }
                if (isPlaybackFragmentVisible()) playBackFragment.onPlaybackPause();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // The default of 0 matches none of the STATE_ constants below, so a missing extra
                // falls to the default branch and logs nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                //打印不同的蓝牙状态
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u5df2\u7ecf\u6253\u5f00");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u5df2\u7ecf\u5173\u95ed");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u6b63\u5728\u6253\u5f00");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        TGLog.d("Bluetooth", "\u84dd\u7259\u6b63\u5728\u5173\u95ed");
                        break;
                    default:
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                //当蓝牙连接成功后，执行以下语句
                TGLog.d("Bluetooth", "\u84dd\u7259\u8bbe\u5907\u5df2\u8fde\u63a5");
                //获取音频管理器
                AudioManager audioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                //设置音频模式为正常
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // With the speaker off and normal mode set, playback goes to the connected
                // Bluetooth device rather than the loudspeaker.
                audioManager.setSpeakerphoneOn(false);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                //当蓝牙断开后，执行以下语句
                TGLog.d("Bluetooth", "\u84dd\u7259\u8bbe\u5907\u5df2\u65ad\u5f00");
                //获取音频管理器
                AudioManager audioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                //设置音频模式为通话模式
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                //打开扬声器
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }
}
