/*
 * Hosts a device video call screen. The window is set to wake the screen and show over the lock
 * screen, the device and call details are read from intent extras, and a view model and a UI
 * component built from them are bound to the activity lifecycle. The view model must be assigned
 * before createViewDelete runs, because the UI component is built with it. A global AudioDecoder
 * flag is off while this screen exists, and the back key is consumed.
 */
package com.brirolin.feature.video.call.chat

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.feature.video.call.dispatch.VideoChatContainer
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.media.AudioDecoder

open class VideoChatActivity : LifecycleComponentsActivity(),
    VideoChatContainer {

    /**
     * Assigned in onCreate before the UI component is created, and createViewDelete reads it.
     */
    protected lateinit var videoChatComposeViewModel: VideoChatComposeViewModel

    private var mUiComponent: VideoChatComposeUiComponent? = null
    /**
     * Copied from PARAM_DEVICE_ITEM_TUMBLE (false when missing) and passed to both the view model
     * and the UI component.
     */
    private var mTumble: Boolean = false

    private lateinit var binding: BrirolinActivityDeviceCallBinding

    private fun configureWindow() {
        // requestWindowFeature must run before setContentView, which is why configureWindow is
        // called ahead of inflation in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TGLog.i(TAG, "[onCreate] $this")
        configureWindow()
        supportActionBar?.hide()
        StatusBarUtil.setLightStatusBar(this, false)
        // This is a global static flag, so it stays false for every AudioDecoder user until
        // onDestroy sets it back to true.
        AudioDecoder.ENABLE_MEDIA_SYNC_BY_ASSISTANT = false
        binding = BrirolinActivityDeviceCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val device = intent.getParcelableExtra<DeviceItem?>("PARAM_DEVICE_ITEM")
        if (null == device) {
            // A missing device extra makes onCreate throw, with no fallback screen.
            throw IllegalStateException("device is null !")
        }
        mTumble = intent.getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", false)
        // When the extra is missing, the current time is used in whole seconds, e.g. 12,345,678 ms
        // becomes 12,345.
        val triggerMoment = intent.getLongExtra(
            "PARAM_CALL_TRIGGER_MOMENT",
            System.currentTimeMillis() / 1000  // 默认时间为当前时刻
        )

        // init viewModel
        val vm = VideoChatComposeViewModel(device, triggerMoment, mTumble)
        bindViewModel(vm)
        videoChatComposeViewModel = vm

        // An absent push event string becomes empty and is passed on as extraMap.
        val pushEventBean = intent?.getStringExtra("PARAM_PUSH_EVENT_BEAN") ?: ""

        // init uiComponent
        val uiComponent =
            createViewDelete(this, device, triggerMoment, binding, mTumble, pushEventBean)
        bindUiComponent(uiComponent)
        mUiComponent = uiComponent
    }


    override fun onDestroy() {
        super.onDestroy()
        AudioDecoder.ENABLE_MEDIA_SYNC_BY_ASSISTANT = true
    }

    /**
     * This is open so subclasses can supply their own UI component, but it reads
     * videoChatComposeViewModel, so it is only valid after onCreate has assigned it.
     */
    open fun createViewDelete(
        activity: Activity,
        device: DeviceItem,
        triggerMoment: Long,
        binding: BrirolinActivityDeviceCallBinding,
        tumble: Boolean,
        extraMap: String
    ): VideoChatComposeUiComponent {
        return VideoChatComposeUiComponent(
            activity,
            device,
            triggerMoment,
            binding,
            videoChatComposeViewModel,
            tumble,
            extraMap
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true swallows the back key so the call cannot be left with back, and other
        // keys get the default handling.
        return if (KeyEvent.KEYCODE_BACK == keyCode) true else {
            super.onKeyDown(keyCode, event)
        }
    }

    private companion object {
        private const val TAG = "_VideoChat_ChatActivity_"
    }
}
