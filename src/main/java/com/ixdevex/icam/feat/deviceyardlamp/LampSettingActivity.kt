/*
 * Shows the settings screen for one device and opens its two sub-screens from it. The device uuid
 * arrives as an intent extra written by starter and is read back by the uuid delegate under the
 * same key. Each item's click listener passes that uuid on to DetectorActivity or
 * TimingTasksActivity. onCreate styles the title bar first and then binds the listeners.
 */
package com.ixdevex.icam.feat.deviceyardlamp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.app.AppTitleActivity
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampSettingBinding
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity

class LampSettingActivity : AppTitleActivity<ActivityLampSettingBinding>() {

    companion object {

        private const val ARG_DEVICE_UUID = "arg_device_uuid"

        @JvmStatic
        fun starter(context: Context = ActivityUtils.getTopActivity(), uuid: String) {
            context.run {
                Intent(this, LampSettingActivity::class.java).apply {
                    putExtra(ARG_DEVICE_UUID, uuid)
                }.also {
                    startActivity(it)
                }
            }
        }

    }

    /**
     * Read from the extra that starter puts under ARG_DEVICE_UUID, and accessed only inside the
     * click listeners.
     */
    private val uuid: String by StringExtras(ARG_DEVICE_UUID)

    override val bindingInflater: (LayoutInflater) -> ActivityLampSettingBinding
        get() = ActivityLampSettingBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
        bindClickListeners()
    }

    private fun setupTitleBar() {
        // The title bar reuses this same value, so the status bar and the title bar always share
        // one color.
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.run {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(R.string.lamp_setting_title))
        }
    }

    private fun bindClickListeners() = viewBinding.run {
        detectionItem.setOnClickListener { DetectorActivity.starter(uuid = uuid) }
        timingItem.setOnClickListener { TimingTasksActivity.starter(uuid = uuid) }
    }

}
