/*
 * Shows the failure screen after a device's network setup fails, optionally customised by a
 * BindingDeviceGroup that arrives as JSON in the "param_device_group" extra. onCreate wires the
 * fixed buttons first, so they work even when no customisation follows. It then parses the group
 * and calls configureUi only when the parse succeeds and guideTitle is non-empty. configureUi
 * fills the title, the HTML description and the image from the group's failed fields, each one
 * independently. The back key is swallowed, so the user must pick next or home.
 */
package com.brirolin.feature.device.binding.result

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.ai.core.router.core.Router
import com.brirolin.base.image.load.load
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.parse
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceFailedBinding
import com.brirolin.feature.device.binding.group.BindingDeviceGroup
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    url = "router://brirolin-ai/binding/result/fail",
    description = "设备添加|配网失败"
)
class DeviceBindingFailedActivity : LifecycleComponentsActivity() {
    private companion object {
        private const val TAG = "_DeviceBinding" + "_DeviceBindingFailedActivity" + "_"
    }

    private lateinit var binding: ActivityBindingDeviceFailedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityBindingDeviceFailedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // The next button finishes with finishOk, returning to the launching screen.
        binding.next.onClicked { finishOk() }
        binding.home.onClicked {
            Router.from(it.context)
                .to("router://brirolin-ai/device/home")
                .activityFlag(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .launch()
        }

        val group = intent.getStringExtra("param_device_group")?.let {
            Gson().parse(it, BindingDeviceGroup::class.java)
        } ?: return

        // The gate checks guideTitle, not the failed fields. A group with a failedTitle but an
        // empty guideTitle therefore keeps the layout's default texts.
        group.extra?.guideTitle?.takeUnless { it.isNullOrEmpty() } ?: return
        configureUi(group)
    }

    private fun configureUi(group: BindingDeviceGroup?) {
        group?.extra?.run {
            // Each field is applied independently. For example, a set failedDesc with an empty
            // failedImage replaces the description but leaves the image view as laid out.
            if (!TextUtils.isEmpty(failedTitle)) {
                binding.title.setText(failedTitle)
            }
            if (!TextUtils.isEmpty(group.extra?.failedDesc)) {
                // In legacy mode, anchor tags become URL spans, which the movement method below
                // makes tappable.
                val html = HtmlCompat.fromHtml(
                    group.extra?.failedDesc!!,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                binding.desc.setText(html)
                // the below line allows click 'link'
                binding.desc.movementMethod = LinkMovementMethod.getInstance()
            }
            if (!TextUtils.isEmpty(failedImage)) {
                binding.image.visible()
                binding.image.load(failedImage)
            }
        }
    }

    /**
     * The back key always returns true here, so it does nothing. Unlike the bound-by-others
     * screen, it does not navigate home.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (KeyEvent.KEYCODE_BACK == keyCode) true else super.onKeyDown(keyCode, event)
    }
}
