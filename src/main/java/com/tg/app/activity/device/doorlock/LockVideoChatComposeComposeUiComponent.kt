/*
 * Adds a door-unlock flow to the video call screen: a tap on the unlock button checks the media
 * connection, shows a password dialog, exchanges the password for a token and sends an open-door
 * command to the camera. Device replies arrive through the view model's command LiveData and are
 * handled on the UI thread, where the result is pushed back into the dialog. Two state fields act
 * as one-shot latches, so a reply and its timeout never both report. A successful unlock starts
 * polling the live time until it has expired or ten seconds pass.
 */
package com.tg.app.activity.device.doorlock

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.base.toolkit.ui
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.app.fragment.PwdDialogFragmentHelper
import com.tg.app.helper.LiveTimeHelper
import com.tg.appcommon.android.Packet
import com.tg.appcommon.android.TGAlertDialog
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.LockBellTokenBean
import com.tg.loginex.helper.LockBellUserHelper
import com.tg.loginex.helper.LoginHelper

class LockVideoChatComposeComposeUiComponent(
    activity: Activity,
    device: DeviceItem,
    callId: Long,
    binding: BrirolinActivityDeviceCallBinding,
    vm: VideoChatComposeViewModel,
    isOnCall: Boolean
) : VideoChatComposeUiComponent(activity, device, callId, binding, vm, isOnCall, "") {

    /**
     * 0 while live-time polling runs, 1 once success was reported, 2 once the ten-second timer
     * gave up; only state 0 allows another poll or a success report.
     */
    private var liveTimerState = 0
    /**
     * 0 while a reply to the open-door command is awaited, 1 once a reply reached the dialog, 2
     * once the timeout fired; whichever leaves 0 first is the only one that reports.
     */
    private var checkPasswordState = 0
    /**
     * Created lazily by showPasswordDialog; the reply handlers use !!, so they rely on the dialog
     * having been shown before a reply arrives.
     */
    private var pwdDialogHelper: PwdDialogFragmentHelper? = null

    @RequiresApi(Build.VERSION_CODES.O)
    private val pwdTimeoutRunnable = Runnable { onPwdTimeout(activity) }

    @RequiresApi(Build.VERSION_CODES.O)
    private val liveTimerRunnable = Runnable { liveTimerTimeout() }

    companion object {
        private const val LOG_TAG = "_VideoChat_VideoChatUiComponent_#Lock"
    }

    /**
     * Only a still-running poll is marked timed out; a poll that already succeeded keeps state 1.
     */
    private fun liveTimerTimeout() {
        if (liveTimerState == 0) {
            TGLog.i(LOG_TAG, "liveTimerRunnable fail")
            liveTimerState = 2
        }
    }

    /**
     * With no connected media session no command can be sent, so a tip is posted instead of
     * opening the dialog.
     */
    private fun tryUnlock() {
        if (!vm.mediaSourceViewModel.isConnectedSuccess) {
            vm.displayTips.postValue(R.string.connecting_please_wait)
        } else {
            showPasswordDialog()
        }
    }

    /**
     * An error, an unexpired time or a map of any size but one triggers an immediate new request,
     * so polling continues until success or until liveTimerTimeout moves the state off 0.
     */
    private fun fetchLiveTime(uuids: List<String>) {
        TGLog.i(LOG_TAG, "getLiveTimeImpl $liveTimerState")
        if (liveTimerState == 0) {
            LiveTimeHelper.getLiveTime(uuids, object : LiveTimeHelper.LiveTimeListener<HashMap<String, Long>> {
                override fun onSuccess(t: HashMap<String, Long>?) {

                    if (t != null && t.size == 1) {
                        for ((_, value) in t) {
                            // The value is treated as epoch seconds: with value 1000 and now 990,
                            // time is 10 and polling goes on; with value 990 and now 1000, time is
                            // -10 and success is reported once.
                            val time = (value?.minus(System.currentTimeMillis() / 1000))
                            TGLog.i(LOG_TAG, "getLiveTimeImpl：time ： $time")
                            if (time != null) {
                                if (time <= 0) {
                                    // Rechecked because the timer may have fired while the request
                                    // was in flight; a null value neither retries nor reports.
                                    if (liveTimerState == 0) {
                                        liveTimerState = 1
                                        vm.responseViewModel.pictureDoorLockUnlockSuccess()
                                    }
                                } else {
                                    fetchLiveTime(uuids)
                                }
                            }
                        }

                    } else {
                        fetchLiveTime(uuids)
                    }
                }

                override fun onError(code: Int, info: String) {
                    TGLog.i(LOG_TAG, "getLiveTimeImpl checkLockBellPasswordInternal $info, $code")
                    fetchLiveTime(uuids)
                }

            })
        }
    }

    private fun onOpenDoorResponse(status: Int) {
        // Cancelling the timeout first keeps onPwdTimeout from reporting after a real reply.
        TGThreadPool.getMainHandler().removeCallbacks(pwdTimeoutRunnable)
        if (status == 0) {
            binding.answeredLayoutRightIv.setImageResource(R.drawable.ic_brirolin_global_unlock)
        } else {
            binding.answeredLayoutRightIv.setImageResource(R.drawable.ic_brirolin_global_icon_doorlock_unlock_white)
        }
        // A reply that comes after the timeout (state 2) or a second reply updates the icon but
        // does not reach the dialog again.
        if (checkPasswordState == 0) {
            checkPasswordState = 1
            TGLog.i(LOG_TAG, "[receiveIOCtrlData][TCI_CMD_OPENTHEDOOR_RESP] status = $status")
            pwdDialogHelper!!.setPwdResult(activity, status)
        }
        if (status == 0) {
            vm.displayTips.postValue(R.string.doorlock_call_unlock_succuss)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startLiveTimer(uuids: List<String>) {
        // Resetting to 0 lets a new successful reply restart polling.
        liveTimerState = 0
        TGThreadPool.getMainHandler().removeCallbacks(liveTimerRunnable)
        fetchLiveTime(uuids)
        TGThreadPool.executeOnUiThreadDelayed(liveTimerRunnable, 10000)
    }

    //发送开门命令
    @RequiresApi(Build.VERSION_CODES.O)
    private fun sendOpenDoorCommand(token: String, userId: Int) {
        // The token and owner user id from the password check are packed by
        // Tcis_OpenTheDoor.parseContent; replies are matched in handleIOCtrlData.
        vm.camera().sendIOCtrl(
            1114,
            AVIOCTRLDEFs.Tcis_OpenTheDoor.parseContent(userId, token)
        )
        // Reset before arming the 15-second timeout so the next reply or the timeout may report.
        checkPasswordState = 0
        TGThreadPool.executeOnUiThreadDelayed(pwdTimeoutRunnable, 15000)
    }

    //处理开门回复命令
    private fun handleIOCtrlData(type: Int, data: ByteArray) {
        // Type 1 carries a little-endian command at offset 0 and a status at offset 4, and only
        // command 1114 is handled; type 1115 carries the status at offset 0; other types are
        // ignored.
        TGLog.i(LOG_TAG, "[receiveIOCtrlData] type = $type")
        when (type) {
            AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT -> {
                val command = Packet.byteArrayToInt_Little(data, 0)
                val status = Packet.byteArrayToInt_Little(data, 4)
                if (command == 1114) {
                    if (checkPasswordState == 0) {
                        checkPasswordState = 1
                        TGThreadPool.executeOnUiThread {
                            applyPwdResult(status)
                        }
                    }
                    if (status == 0) {
                        vm.displayTips.postValue(R.string.doorlock_call_unlock_succuss)
                    }
                    TGLog.i(LOG_TAG, "[receiveIOCtrlData]TCI_CMD_SET_COMMAND_RESP mCheckPasswordState = $checkPasswordState")
                    // Status 0 both posts the success tip and starts live-time polling for this
                    // device.
                    if (status == 0) {
                        val uuids = ArrayList<String>()
                        uuids.add(device.uuid)
                        startLiveTimer(uuids)
                    }
                }
            }
            1115 -> {
                val status = Packet.byteArrayToInt_Little(data, 0)
                TGLog.i(LOG_TAG, "[receiveIOCtrlData][TCI_CMD_OPENTHEDOOR_RESP] status = $status")
                TGThreadPool.executeOnUiThread {
                    onOpenDoorResponse(status)
                }
                if (status == 0) {
                    val uuids = ArrayList<String>()
                    uuids.add(device.uuid)
                    startLiveTimer(uuids)
                }
            }
        }
    }

    // No answer to the open-door command in time: report a timeout to the password dialog
    private fun onPwdTimeout(activity: Activity) {
        // Only moves from 0, so a reply already handled keeps its result; the dialog helper is
        // called with ?. here, unlike the reply paths.
        if (checkPasswordState == 0) {
            checkPasswordState = 2
            pwdDialogHelper?.setPwdResult(activity, 99)
        }
    }

    /**
     * Does not touch checkPasswordState; its caller has already set it to 1.
     */
    private fun applyPwdResult(status: Int) {
        TGThreadPool.getMainHandler().removeCallbacks(pwdTimeoutRunnable)
        pwdDialogHelper!!.setPwdResult(activity, status)
    }

    private fun showPasswordDialog() {
        // Lock-bell devices without a stored door-lock password get an explanatory dialog instead
        // of the password prompt.
        if (device.isLockBell() && !device.has_doorlock_pwd) {
            showNoPasswordDialog()
            return
        }
        // The helper and its listener are created once and reused on later taps, so every entered
        // password goes to checkLockBellPasswordInternal.
        if (pwdDialogHelper == null) {
            pwdDialogHelper = PwdDialogFragmentHelper()
            pwdDialogHelper!!.setLockBellPwdListener(object : PwdDialogFragmentHelper.LockBellPwdListener {
                override fun checkLockBellPassword(password: String) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        checkLockBellPasswordInternal(password)
                    }
                }

                override fun setPasswordText(text: String) {
                }

            })
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pwdDialogHelper!!.showPopupWindow(activity)
        }
    }

    //点击开门，输入永生密码开门
    @RequiresApi(Build.VERSION_CODES.O)
    fun checkLockBellPasswordInternal(password: String?) {
        // An empty uuid reports result 1 to the dialog, the same value used when the password
        // request fails.
        if (StringUtils.isEmpty(device.uuid)) {
            ui {
                pwdDialogHelper!!.setPwdResult(activity, 1)
            }
            return
        }
        TGLog.i(LOG_TAG, "checkLockBellPasswordInternal start")
        // Cancels any earlier timeout so it cannot report against this attempt;
        // sendOpenDoorCommand arms a fresh one on success.
        TGThreadPool.getMainHandler().removeCallbacks(pwdTimeoutRunnable)
        LockBellUserHelper.getLockBellPassword(device.uuid, password, object : LoginHelper.LoginListener<LockBellTokenBean> {
            override fun onFinish() {
            }

            override fun onSuccess(t: LockBellTokenBean) {
                TGLog.i(LOG_TAG, "checkLockBellPasswordInternal onSuccess")
                val token = t.token
                val userId = t.owner_user_id
                sendOpenDoorCommand(token, userId)
            }

            override fun onError(code: Int, info: String) {
                TGLog.i(LOG_TAG, "checkLockBellPasswordInternal $info")
                ui {
                    pwdDialogHelper!!.setPwdResult(activity, 1)
                }
            }

        })
    }

    override fun onComponentBind() {
        super.onComponentBind()
        TGLog.i(LOG_TAG, "[onComponentBind] ")
        binding.llAnsweredLayoutRight.visibility = View.VISIBLE
        binding.llAnsweredLayoutRight.setOnClickListener(::onUnlockButtonClick)
        // Replies are observed with this component as lifecycle owner; below API 26 they are only
        // logged and dropped.
        vm.mediaSourceViewModel.onReceiveDeviceCommand.observe(this, Observer { payload ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.receiveIOCtrlData(payload.first, payload.second)
            }else{
                TGLog.i(LOG_TAG, "[onComponentBind] onReceiveDeviceCommand error, lower than android O")
            }
        })
    }

    private fun onUnlockButtonClick(v: View?) {
        tryUnlock()
    }

    private fun showNoPasswordDialog() {
        ui {
            TGAlertDialog(activity)
                .builder(R.layout.dialog_custom_style2)
                .setMessage(R.string.remote_no_lock_password)
                .setPositiveButton(R.string.sure) {
                }
                .show()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun receiveIOCtrlData(type: Int, data: ByteArray) {
        // Moves to the UI thread because handleIOCtrlData updates views and the state fields
        // without locking.
        activity.runOnUiThread {
            handleIOCtrlData(type, data)
        }
    }
}
