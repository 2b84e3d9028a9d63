/*
 * Drives a pet feeder's control panel from a view model. Clicks, picker answers and pauses become
 * view intents sent to the view model. The fragment collects slices of the UI state and reacts
 * only when each slice changes, and it reacts to one-shot effects for toasts and navigation. The
 * feed-amount picker and the microphone look are set only from state flags, never straight from a
 * click. Recording starts only after the record-audio permission is granted, and it is reported
 * through an optional listener.
 */
package com.ixdevex.icam.feat.device_feed.control

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.RecordAudioView
import com.ixdevex.icam.core.base.ktx.addViewLifecycleObserver
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableArguments
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.databinding.FragmentFeederControlBinding
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class FeederControlFragment :
    Hilt_FeederControlFragment<FragmentFeederControlBinding, FeederControlViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(deviceItem: DeviceItem) = FeederControlFragment().apply {
            // The key must match the one the deviceItem delegate reads; otherwise the argument is
            // not found.
            arguments = Bundle().apply { putParcelable("arg_device_item", deviceItem) }
        }
    }

    private val deviceItem: DeviceItem by ParcelableArguments("arg_device_item", DeviceItem())
    override val viewModel: FeederControlViewModel by viewModels()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFeederControlBinding by lazy {
        FragmentFeederControlBinding::inflate
    }

    /**
     * Built lazily once and reused on every show. Its callbacks only forward the picked value or
     * the dismissal to the view model, which then changes the state that shows or hides it.
     */
    private val feedAmountPicker by lazy {
        NumberPicker().apply {
            title = getResStr(R.string.feed_copies_picker_title)
            onAffirmCallback = { viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerAffirm(it)) }
            onDisappear = { viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerDisappear) }
        }
    }

    /**
     * Assigned from outside; while it is null, recording start and stop are still reflected in the
     * button background but reach no one.
     */
    var voiceCallListener: RecordAudioView.IRecordAudioListener? = null

    override fun onCollectUiState() {
        with(viewModel.uiState) {
            // Only dims the manual-feed area to 40% opacity when offline; its click listener stays
            // attached. Like the other collectors, this one is bound to the view lifecycle.
            distinctUntilChanged(FeederControlUiState::deviceOnline)
                .onEach { enabled ->
                    viewBinding.manualFeedContainer.alpha = if (enabled) 1.0f else .4f
                }
                .launchInLifecycle(viewLifecycle)

            distinctUntilChanged(FeederControlUiState::isLoading)
            .onEach { isLoading ->
                if (isLoading) showLoading() else hideLoading()
            }
            .launchInLifecycle(viewLifecycle)

            // Fires when any of the three fields changes. For example, if selectedAmount changes
            // from 2 to 3 while the picker is open, the early return below keeps the visible
            // picker as it is instead of resetting it.
            distinctUntilChanged(
                FeederControlUiState::isFeedAmountPickerShowing,
                FeederControlUiState::maxFeedAmount,
                FeederControlUiState::selectedAmount
            ).onEach { isShowing, maxAmount, selectedAmount ->
                if (isShowing) {
                    if (feedAmountPicker.isShowing) return@onEach

                    feedAmountPicker.apply {
                        // The bounds are applied on every fresh show, so a new maxAmount from
                        // state takes effect the next time the picker opens.
                        min = 1
                        selected = selectedAmount
                        max = maxAmount
                        show(this@FeederControlFragment)
                    }
                } else {
                    // Any emission with the flag false asks the picker to close, whether or not it
                    // is currently showing.
                    feedAmountPicker.tryDismiss()
                }
            }.launchInLifecycle(viewLifecycle)

            // Opening does not record at once. It goes through the permission request, and closing
            // stops the listener and restores the idle background.
            distinctUntilChanged(FeederControlUiState::isVoiceCallOpened)
                .onEach { isOpened ->
                    if (isOpened) {
                        requestRecordPermission()
                    } else {
                        voiceCallListener?.onRecordStop()
                        viewBinding.microphoneButton.background = microphoneIdleBackground
                    }
                }.launchInLifecycle(viewLifecycle)
        }
    }

    override fun onCollectUiEffect() {
        // Effects are one-shot events. The settings and timing screens receive the device carried
        // by the effect, not the fragment's argument.
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is FeederControlUiEffect.Toast -> showToast(effect.msg)

                is FeederControlUiEffect.NavRecords -> TGBusiness.getAppModule().launchFeedRecords(requireContext(), effect.deviceItem)

                is FeederControlUiEffect.NavSetting -> TGBusiness.getAppModule().jump2DeviceSettingActivity(requireActivity(), effect.deviceItem, 1)

                is FeederControlUiEffect.NavTiming -> FeedTimingTasksActivity.start(deviceItem = effect.deviceItem, feedConfig = effect.feedConfig)
            }
        }.launchInLifecycle(viewLifecycle)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Computed once from the fragment argument, not from uiState. The button is enabled only
        // when the device is online and is_open equals 1.
        viewBinding.microphoneButton.isEnabled = deviceItem.isOnline() && deviceItem.is_open == 1

        setupListeners()
    }

    private fun setupListeners() {
        // Observes the view lifecycle, so the view model hears about every pause of the view.
        addViewLifecycleObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                viewModel.sendViewIntent(FeederControlViewIntent.OnPause)
            }
        })

        with(viewBinding) {
            manualFeedContainer.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.ManualFeedingClick) }
            settingButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.SettingButtonClick) }
            microphoneButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.MicrophoneButtonClick) }
            timingButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.TimingButtonClick) }
            recordsButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.RecordsButtonClick) }
        }
    }

    private fun requestRecordPermission() {
        // Requests only RECORD_AUDIO for the host activity and handles the answer in the callbacks
        // below.
        XXPermissions.with(requireActivity())
            .permission(Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                // Recording starts and the button switches to the recording background only on
                // grant.
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    voiceCallListener?.onRecordStart()
                    viewBinding.microphoneButton.setBackground(microphoneRecordingBackground)
                }

                // Denial only shows a toast; it sends no intent to the view model.
                override fun onDenied(permissions: List<String>, allGranted: Boolean) {
                    showToast(R.string.audio_permission_deny)
                }
            })
    }
}

/**
 * A top-level value, so one drawable instance is shared by every fragment instance. It is a
 * translucent white rectangle.
 */
private val microphoneRecordingBackground: Drawable = ShapeDrawable(RectShape()).apply {
    paint.color = 0x1AFFFFFF
}

/**
 * A transparent oval, used whenever the voice call is closed.
 */
private val microphoneIdleBackground: Drawable = ShapeDrawable(OvalShape()).apply {
    paint.color = Color.TRANSPARENT
}
