/*
 * A button that drives talk recording through an IRecordAudioListener, in one of two modes. In the
 * default tap mode, a click selects the button and asks for microphone permission, and the next
 * click deselects it and stops. In hold mode (longClickRecord), a long click asks for permission
 * and starts, and lifting or cancelling the touch stops. The recording flag is the shared state
 * that makes onRecordStart and onRecordStop fire once per session. When from equals FROM_LOCKBELL,
 * onTouchEvent still runs the base click handling but skips the selection and stop-on-release
 * steps.
 */
package com.zaldefen.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.module.appcommon.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

import java.util.List;

/**
 * Record audio.
 */

public class RecordAudioView extends AppCompatButton {
    private boolean recording;
    private IRecordAudioListener recordAudioListener;

    /**
     * Used by the release, cancel and deselect paths. stopRecordAudio checks the same flag, so
     * onRecordStop fires at most once per session.
     */
    private void stopIfRecording() {
        if (recording) {
            stopRecordAudio();
        }
    }

    /**
     * Every constructor calls this, so both listeners are always attached. Each handler checks
     * longClickRecord to decide whether it should act.
     */
    private void initListeners() {
        setOnClickListener(this::handleClick);
        setOnLongClickListener(this::handleLongClick);
    }

    /**
     * Passed to checkPermissionFirst as the callback to run when the permission is held. It marks
     * the session active, tells the listener to hide any permission dialog, then calls
     * onRecordStart. In hold mode the session starts only while the button is still pressed, so a
     * permission granted after the finger has lifted only hides the dialog.
     */
    private void startRecording() {
        TGLog.d("device_feature", "isRecording = " + recording + ", recordAudioListener = " + recordAudioListener);
        recording = !longClickRecord || isPressed();
        if (recordAudioListener != null) {
            recordAudioListener.showAudioPermissionDialog(false);
            if (recording) {
                recordAudioListener.onRecordStart();
            }
        }
    }

    //mode
    public static final String FROM_LOCKBELL = "from_lock_bell";


    /**
     * If RECORD_AUDIO is among the denied entries of needQrcodeScanPermissions, the listener is
     * first asked to show its dialog. checkPermissionFirst is called in either case, with
     * startRecording as the action to run.
     */
    private void requestPermissionAndRecord() throws RuntimeException {

        // Title and description strings that are handed to checkPermissionFirst.
        String title = getContext().getString(R.string.no_permission_to_work_with_talk);
        String desc = getContext().getString(R.string.enable_permission_mic);

        PermissionUtil permissionUtil = new PermissionUtil(getContext());
        List<String> denyPermissionList = permissionUtil.findDeniedPermissions(needQrcodeScanPermissions);
        if (denyPermissionList.size() > 0) {
            if (this.recordAudioListener != null) {
                recordAudioListener.showAudioPermissionDialog(true);
            }
        }


        permissionUtil.checkPermissionFirst(Manifest.permission.RECORD_AUDIO, this::startRecording, null, false, title, desc);


    }

    /**
     * super runs first so the base button still detects clicks and long clicks. Every event is
     * consumed, because the method always returns true.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The mode comparison ignores case. In lock-bell mode, press and release change neither
        // the selection nor the recording.
        if (StringUtils.equalsIgnoreCase(from, FROM_LOCKBELL)) {
            return true;
        }
        if (isClickable()) {
            // Applies only in hold mode with a listener set. A press selects the button, a release
            // deselects it and stops, and a cancel stops without deselecting.
            if (longClickRecord && this.recordAudioListener != null) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        TGLog.d("MotionEvent.ACTION_DOWN:");
                        setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        setSelected(false);
                        stopIfRecording();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopIfRecording();
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * 设置Mode
     */
    private String from;

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * False by default, so a new view starts in tap-to-toggle mode.
     */
    private boolean longClickRecord = false;

    /**
     * 设置长按录播模式
     *
     * @param longClickRecord
     */
    public void setLongClickRecord(boolean longClickRecord) {
        this.longClickRecord = longClickRecord;
    }


    /**
     * 创建RecordAudioView对象
     *
     * @param context 上下文
     */
    public RecordAudioView(Context context) {
        super(context);
        initListeners();
    }

    public void setRecordAudioListener(IRecordAudioListener recordAudioListener) {
        this.recordAudioListener = recordAudioListener;
    }

    /**
     * 停止speaking
     *
     * @throws RuntimeException 当停止录音错误时触发
     */
    public void stopRecordAudio() throws RuntimeException {
        TGLog.d("device_feature", "stopRecordAudio RuntimeException isRecording" + recording);
        // The flag is cleared before onRecordStop is called, so a repeated call does nothing.
        if (recording) {
            recording = false;
            TGLog.d("device_feature", "isRecording = " + recording + ", recordAudioListener = " + recordAudioListener);
            if (recordAudioListener != null) {
                recordAudioListener.onRecordStop();
            }
        }
    }

    /**
     * RecordAudioView回调接口
     */
    public interface IRecordAudioListener {

        /**
         * 开始录音
         */
        void onRecordStart();

        /**
         * 停止录音
         */
        void onRecordStop();

        /**
         * 显示没有录音权限的对话框
         *
         * @param show 是否显示录音权限对话框
         */
        void showAudioPermissionDialog(boolean show);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    /**
     * The array checked by requestPermissionAndRecord; it holds only RECORD_AUDIO.
     */
    public static final String[] needQrcodeScanPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Returns false, so the long press is not consumed. The click that follows on release returns
     * early in handleClick while hold mode is on.
     */
    private boolean handleLongClick(View v) {


        if (this.longClickRecord) {
            requestPermissionAndRecord();
        }
        return false;
    }

    private void handleClick(View v) {

        if (this.longClickRecord) {
            return;
        }

        // The selected state doubles as the on/off switch. Selection is set before permission is
        // requested, whether or not startRecording later runs.
        if (v.isSelected()) {
            setSelected(false);
            stopIfRecording();
        } else {
            setSelected(true);
            requestPermissionAndRecord();
        }

    }


}
