/*
 * Shows the screen for a device that another account already owns: it reads the device uuid from
 * the launching intent, asks the backend for the owner's name and lets the user request a share,
 * bind as new, or go home. The owner query starts in onCreate. The share request starts from a
 * button, and its result goes to onShareResponse. Both requests are tied to this activity's
 * lifecycle through launchIn(this). Leaving by the back key or the back button relaunches the home
 * route rather than returning to the previous step.
 */
package com.brirolin.feature.device.binding.result

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.ai.core.router.core.Router
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.Tips
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceBoundBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    url = "router://brirolin-ai/binding/result/bound-by-other",
    description = "设备添加|已被其他人绑定"
)
class DeviceBindingBoundByOthersActivity : LifecycleComponentsActivity() {
    private companion object {
        private const val TAG = "_DeviceBinding" + "__DeviceBindingBoundByOthersActivity" + "_"
        private const val PATH_QUERY_OWNER = "/app/device/query/owner"
        private const val PATH_REQUEST_SHARE = "/app/device-share"
    }

    private lateinit var binding: ActivityBindingDeviceBoundBinding
    /**
     * Holds an empty string rather than null when the intent has no "param_device_uuid" extra.
     */
    private var deviceUuid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )
        deviceUuid = intent.getStringExtra("param_device_uuid") ?: ""
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityBindingDeviceBoundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        // Ending with finishOk hands control back to the screen that launched this one instead of
        // opening home.
        binding.bindAsNew.onClicked { finishOk() }
        binding.back.onClicked { launchHome() }
        binding.requestShare.onClicked { postShareRequest() }
        // This runs on every onCreate, so a recreated activity queries the owner again.
        requestOwnerName()
    }


    /**
     * NEW_TASK together with CLEAR_TOP brings an existing home activity forward and clears the
     * activities above it, so this screen is not left on the back stack.
     */
    private fun launchHome() {
        Router.from(this@DeviceBindingBoundByOthersActivity)
            .to("router://brirolin-ai/device/home")
            .activityFlag(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .launch()
    }

    /**
     * Consuming the back key by returning true stops the system from popping to the previous
     * binding step; all other keys fall through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            launchHome()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun requestOwnerName() {
        // Thrown errors go to onOwnerNameError, while a returned response goes to
        // onOwnerNameResponse, which still has to check isSuccess.
        TGRequestWithLifecycle {
            Http.request(PATH_QUERY_OWNER, mapOf("uuid" to deviceUuid))
            }.onFailure(::onOwnerNameError)
            .onSuccess { onOwnerNameResponse(it) }
            .launchIn(this)
    }

    private fun onOwnerNameError(e: Throwable) {
        Tips.show(e.message)
    }

    /**
     * For a primitive payload such as a plain name string, the name is formatted into
     * txt_device_owner_info_1. An object, array or null payload leaves the owner text as laid out.
     * runCatching swallows any conversion or format exception, so the same default applies.
     */
    private fun onOwnerNameResponse(response: HttpResponse) {
        if (response.isSuccess) {
            runCatching {
                // the owner name is only shown when the backend returns it as a plain value
                if (response.data?.isJsonPrimitive == true) {
                    val ownerName = response.data?.asString
                    binding.owner.text = String.format(
                        getString(R.string.txt_device_owner_info_1), ownerName
                    )
                }
            }
        } else
            Tips.show(response.message)
    }

    private fun postShareRequest() {
        TGRequestWithLifecycle {
            Http.requestAsync(PATH_REQUEST_SHARE, mapOf("uuid" to deviceUuid))
            }.onFailure(::onShareRequestError)
            .onSuccess { onShareResponse(it) }
            .launchIn(this)
    }

    private fun onShareRequestError(e: Throwable) {
        Tips.show(e.message)
    }

    /**
     * Only a successful share request leaves this screen. On failure the backend message is shown
     * and the user stays, so they can retry.
     */
    private fun onShareResponse(response: HttpResponse) {
        if (response.isSuccess) {
            Tips.show(R.string.txt_send_request)
            launchHome()
        } else
            Tips.show(response.message)
    }

    private fun bindDevice() {

    }
}
