/*
 * Checks the Wi-Fi signal where the camera is mounted: shows the device, the strength found (or a
 * failure) and lets the user check again or finish; finishing reports back to the install guide.
 */
package com.ixdevex.icam.feat.device_setting.detection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.ActivitySignalDetectionBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

/**
 * Hilt injects into this activity; the type arguments of the base class tie it to its binding and
 * its view model.
 */
@AndroidEntryPoint
internal class SignalDetectionActivity :
    Hilt_SignalDetectionActivity<ActivitySignalDetectionBinding, SignalDetectionViewModel>() {

    companion object {
        /**
         * JvmStatic lets Java callers use SignalDetectionActivity.start. The default context is
         * the top activity at call time, and results return to that activity through
         * onActivityResult with request code 1.
         */
        @JvmStatic
        fun start(context: Activity = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivityForResult(
                Intent(context, SignalDetectionActivity::class.java).putExtra("arg_device_item", deviceItem),
                1
            )
        }
    }

    /**
     * viewModels gives the view model scoped to this activity, so it and its state outlive a
     * configuration change.
     */
    val viewModel: SignalDetectionViewModel by viewModels()

    /**
     * The single-argument inflate creates the layout without a parent.
     */
    override val bindingInflater: (LayoutInflater) -> ActivitySignalDetectionBinding =
        ActivitySignalDetectionBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same color is used for both the status bar and the title bar, so they match.
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setTitle(getResStr(R.string.signal_detection_title))
        // The clicks only send intents; every view change comes back through uiState or uiEffect.
        viewBinding.refresh.setOnClickListener {
            viewModel.sendViewIntent(SignalDetectionViewIntent.RefreshClick)
        }
        viewBinding.completed.setOnClickListener {
            viewModel.sendViewIntent(SignalDetectionViewIntent.CompletedClick)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: the view model is told to pause, and the PauseLoadVideo state then
        // hides deviceImage.
        viewModel.sendViewIntent(SignalDetectionViewIntent.PauseLoadVideo)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first, and its ResumeLoadVideo state shows
        // deviceImage again.
        viewModel.sendViewIntent(SignalDetectionViewIntent.ResumeLoadVideo)
    }

    override fun onCollectUiState() {
        // Each emitted state updates the views; collection runs through launchInLifecycle with
        // this activity's lifecycle.
        viewModel.uiState.onEach { state ->
            TGLog.d(SignalDetectionViewModel.logTag, "state $state")
            with(viewBinding) {
                when (state) {
                    SignalDetectionUiState.Loading -> {
                        statusText.text = getResStr(R.string.signal_detection_checking)
                        // Refresh is disabled while a check runs so that a second one cannot
                        // start; Failed and Succeed enable it again.
                        refresh.isEnabled = false
                    }

                    SignalDetectionUiState.Failed -> {
                        statusText.text = getResStr(R.string.signal_detection_failed)
                        refresh.isEnabled = true
                    }

                    is SignalDetectionUiState.Succeed -> {
                        // As an expression this when must cover every SignalStrength value, so a
                        // new value needs its own string here or the code will not compile.
                        statusText.text = getResStr(
                            when (state.signalStrength) {
                                SignalStrength.STRONG -> R.string.signal_detection_strong
                                SignalStrength.MEDIUM -> R.string.signal_detection_medium
                                SignalStrength.WEAK -> R.string.signal_detection_weak
                            }
                        )
                        refresh.isEnabled = true
                        // An empty path leaves deviceImage with whatever it showed before.
                        if (state.imagePath.isNotEmpty()) {
                            Glide.with(deviceImage).load(state.imagePath).into(deviceImage)
                        }
                    }

                    is SignalDetectionUiState.StartLoadVideo -> {
                        deviceName.text = state.deviceItem.name
                        deviceImage.isVisible = true
                    }

                    // Only visibility changes here, so the name and the loaded image are kept for
                    // ResumeLoadVideo.
                    SignalDetectionUiState.PauseLoadVideo -> deviceImage.isVisible = false

                    SignalDetectionUiState.ResumeLoadVideo -> deviceImage.isVisible = true
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                SignalDetectionUiEffect.Completed -> {
                    // RESULT_OK with arg_tap_completed set to true tells the starting activity the
                    // user finished; finish then closes this screen.
                    setResult(RESULT_OK, Intent().putExtra("arg_tap_completed", true))
                    finish()
                }
            }
        }.launchInLifecycle(lifecycle)
    }
}
