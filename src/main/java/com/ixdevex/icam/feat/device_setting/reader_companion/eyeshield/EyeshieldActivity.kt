/*
 * Shows one switch for a device's eye-protection light, reading its current state from the device
 * on create and posting each user change back. Reads and writes both run on lifecycleScope through
 * DeviceClient, addressed by the uuid of the DeviceItem passed in the launching intent, with
 * NetworkEyeShieldConfig encoding and decoding the payload. The isRevertingSwitch flag separates
 * user toggles from changes made in code, so only user toggles trigger a post. A failed post flips
 * the switch back and shows a network error toast.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.eyeshield

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.welveto.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.app.AppTitleActivity
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkEyeShieldConfig
import com.ixdevex.icam.feat.device_setting.databinding.ActivityEyeshieldBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import kotlinx.coroutines.launch

class EyeshieldActivity :
    AppTitleActivity<ActivityEyeshieldBinding>() {
    override val bindingInflater: (LayoutInflater) -> ActivityEyeshieldBinding = ActivityEyeshieldBinding::inflate

    private val TAG = EyeshieldActivity::class.java.simpleName
    private val deviceItem by lazy{
        // Lazy, so it is first read by the get request in onCreate; the !! and cast throw if the
        // extra is absent or not a DeviceItem.
        intent.getParcelableExtra<Parcelable>("arg_device_item")!! as DeviceItem
    }

    private val deviceClient by lazy { DeviceClient() }

    // Set while the switch is changed in code (device state or rollback), so that change is not sent
    private var isRevertingSwitch = false

    companion object {
        /**
         * Command codes passed to DeviceClient; setting and reading use different codes.
         */
        const val SET_EYESHIELD_CMD = 0x9018
        const val GET_EYESHIELD_CMD = 0x901A

        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            // The extra key must match the one read by deviceItem.
            val intent = Intent(context, EyeshieldActivity::class.java).putExtra("arg_device_item", deviceItem)
            context.startActivity(intent)
        }
    }

    private fun initTitleBar() {
        statusBarColor = "#DDEDFE".getParseColor()
        // The title bar takes the same color as the status bar.
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setTitle(getResStr(R.string.light_turn_on_eye_protect))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleBar()
        // The request starts before the listener is attached, but its result may arrive later, so
        // the update it makes still needs the guard flag.
        getEyeShiedSwitchState()
        viewBinding.syeshieldSwitch.setOnCheckedChangeListener { _, _ ->
            if (!isRevertingSwitch) {
                setEyeShiedSwitchState()
            }
        }
    }

    fun setEyeShiedSwitchState() {
        lifecycleScope.launch {
            // Read inside the coroutine, so it already holds the user's new value: on sends 1, off
            // sends 0.
            val isOpen = if (viewBinding.syeshieldSwitch.isChecked) 1 else 0
            val data = NetworkEyeShieldConfig(isOpen).toByteArray()
            val resp = deviceClient.post(deviceItem.uuid, SET_EYESHIELD_CMD, data)
            if (resp.isSuccessful) {
                TGLog.e(TAG, "setEyeShiedSwitchStateSuccess resp = $resp")
            } else {
                TGLog.e(TAG, "setEyeShiedSwitchStateError resp = $resp")
                isRevertingSwitch = true
                // Inverting restores the state from before the user's toggle; without the flag
                // this rollback would itself be posted.
                viewBinding.syeshieldSwitch.isChecked = !viewBinding.syeshieldSwitch.isChecked
                isRevertingSwitch = false
                showToast(getResStr(R.string.network_error))
            }
        }
    }

    fun getEyeShiedSwitchState() {
        lifecycleScope.launch {
            val resp = deviceClient.get(deviceItem.uuid, GET_EYESHIELD_CMD)
            if (resp.isSuccessful) {
                val eyeShiedConfig = NetworkEyeShieldConfig.fromByteArray(resp.data)
                TGLog.e(TAG, "getEyeShiedSwitchStateSuccess resp = $eyeShiedConfig")
                // Changing the switch here fires the change listener, so the flag keeps it from
                // posting the value back with SET_EYESHIELD_CMD.
                isRevertingSwitch = true
                // Only 1 counts as on; any other value leaves the switch off.
                viewBinding.syeshieldSwitch.isChecked = (eyeShiedConfig.eyelightSwitch == 1)
                isRevertingSwitch = false
            } else {
                TGLog.e(TAG, "getEyeShiedSwitchStateFail resp = $resp")
                showToast(getResStr(R.string.network_error))
            }
        }
    }
}
