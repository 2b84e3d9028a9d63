/*
 * Shows one device's AI identification box setting as a switch and writes the user's changes back
 * to the device. On creation it fetches the config with GET_CONFIG_CMD, keeps it in networkConfig
 * and sets the switch from it. Each later user toggle posts a copy of that config, with showBox
 * taken from the switch, using SET_CONFIG_CMD. The revertingSwitch flag is raised around every
 * change the code makes to the switch itself, so those changes are not posted back.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.aidiscern

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.welveto.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.app.AppTitleActivity
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkAiDiscernConfig
import com.ixdevex.icam.feat.device_setting.databinding.ActivityAiDiscernBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class AiDiscernActivity : AppTitleActivity<ActivityAiDiscernBinding>() {

    companion object {
        // AI识别框显示配置命令
        const val SET_CONFIG_CMD = 0x0348
        const val GET_CONFIG_CMD = 0x034A

        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, AiDiscernActivity::class.java).putExtra(
                    "arg_device_item",
                    deviceItem
                )
            )
        }
    }

    private val TAG = AiDiscernActivity::class.java.simpleName

    override val bindingInflater: (LayoutInflater) -> ActivityAiDiscernBinding =
        ActivityAiDiscernBinding::inflate

    private val deviceItem: DeviceItem by lazy {
        // Resolved on first use; throws if the activity was started without the device item extra.
        intent.getParcelableExtra("arg_device_item")!!
    }

    private val deviceClient: DeviceClient by lazy {
        DeviceClient()
    }

    /**
     * Stays null until a GET succeeds; while it is null, toggling the switch sends nothing.
     */
    private var networkConfig: NetworkAiDiscernConfig? = null

    /**
     * True only while code, not the user, is changing the switch.
     */
    private var revertingSwitch = false

    private fun initTitleBar() {
        val bgColor = getParseColor("#DDEDFE")
        statusBarColor = bgColor
        titleBar.apply {
            setBackgroundColor(statusBarColor)
            title = getResStr(R.string.ai_identification_box)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleBar()
        getAiDiscernConfig()
        viewBinding.aiDiscernSwitch.setOnCheckedChangeListener { _, _ ->
            // AI 识别框显示配置
            if (!revertingSwitch) setAiDiscernConfig()
        }
    }

    fun setAiDiscernConfig() {
        lifecycleScope.launch {
            val data =
                networkConfig?.copy(showBox = if (viewBinding.aiDiscernSwitch.isChecked) 1 else 0)
            TGLog.i(TAG, "setAiDiscernConfig data = $data")
            // With no fetched config there are no bytes to send, so the switch keeps the user's
            // change.
            val dataBytes = data?.toByteArray() ?: return@launch
            val resp = deviceClient.post(deviceItem.uuid, SET_CONFIG_CMD, dataBytes)
            if (resp.isSuccessful().not()) {
                TGLog.e(TAG, "setAiDiscernConfigError resp = $resp")
                // On failure the switch is flipped back to its state before the user's tap, under
                // the flag so no second post is sent.
                revertingSwitch = true
                viewBinding.aiDiscernSwitch.isChecked = viewBinding.aiDiscernSwitch.isChecked.not()
                revertingSwitch = false
                showToast(getResStr(R.string.network_error))

            }
        }
    }

    fun getAiDiscernConfig() {
        lifecycleScope.launch {
            val resp = deviceClient.get(deviceItem.uuid, GET_CONFIG_CMD)
            if (resp.isSuccessful()) {
                // The response data is cast directly, so any type other than ByteArray throws.
                networkConfig = NetworkAiDiscernConfig.fromByteArray(resp.data as ByteArray)
                TGLog.i(TAG, "mNetworkAiDiscernConfig = $networkConfig")
                networkConfig?.let {
                    // The switch is on only when showBox is exactly 1; the flag keeps this change
                    // from being posted back.
                    revertingSwitch = true
                    viewBinding.aiDiscernSwitch.isChecked = it.showBox == 1
                    revertingSwitch = false
                }
            } else {
                TGLog.e(TAG, "getAiDiscernConfigError resp = $resp")
                showToast(getResStr(R.string.network_error))

            }
        }
    }
}
