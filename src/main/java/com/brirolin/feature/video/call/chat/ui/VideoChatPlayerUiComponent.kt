/*
 * Shows a device's live video during a call and keeps the main and sub player views in line with
 * the call's video channel. On bind it takes one of two paths. In tumble mode it hides the player
 * area. Otherwise it builds a MediaPlayCombination that puts the main video, and for dual-camera
 * devices also the sub video, into their containers, and it wires the screenshot, camera-toggle
 * and lens-switch buttons. The shared playerIndex is set from the app module, from the call
 * feature's videocallchn, from render events and from toggles, and updatePlayerVisibility turns it
 * into which view is shown. The lifecycle callbacks pause, resume and destroy the combination, and
 * they do nothing in tumble mode because it stays null there.
 */
package com.brirolin.feature.video.call.chat.ui

import android.Manifest
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.welveto.custom.R
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant
import com.brirolin.feature.media.play.combine.MediaPlayCombination
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.ImageUtils
import com.tg.appcommon.android.LanguageUtils
import com.tg.appcommon.android.PermissionUtil
import com.tg.appcommon.android.ResourcesUtil
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

/**
 * isSupportTumble decides, once per bind, between hiding the player area and building a real
 * player; the other arguments supply the views, the device and the view-model state both paths
 * read.
 */
class VideoChatPlayerUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
    private val isSupportTumble: Boolean
) : LifecycleUiComponent(activity) {

    companion object {
        const val LOG_TAG = "_VideoChat_PlayerUiComponent_"
    }

    /**
     * Loaded from the app module when binding. A value of -1 hides the lens-switch button, and
     * each click flips 0 and 1 before sending the value to the camera and saving it.
     */
    private var switchCameraParam: Float = 0f

    //双目播放的视频索引，varies in different device
    private var playerIndex = -2

    // 0 for main, 1 for sub, should update on touch event
    private var selectedPlayerIndex = 0

    /**
     * Asks for the media image and video permissions with a rationale and an error text;
     * saveScreenshot runs only through the granted callback.
     */
    private fun requestScreenshotPermission() {
        val errorText = ResourcesUtil.getString(R.string.no_permission_to_work_with_screenvideo)
        val rationale = ResourcesUtil.getString(R.string.enable_permission_storage)
        PermissionUtil(activity).checkPermissionFirst(
            { saveScreenshot() },
            errorText,
            rationale,
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        )
    }

    /**
     * The export result is a nullable Boolean, so a null combination in tumble mode is reported as
     * a failure just like false. postValue lets the tip be posted from whatever thread the
     * permission callback uses.
     */
    private fun saveScreenshot() {
        val fileName = ImageUtils.getScreenFileName()
        val result = if (selectedPlayerIndex == 0) {
            mediaPlayCombination?.exportMainScreenshot(fileName)
        } else {
            mediaPlayCombination?.exportSubScreenshot(fileName)
        }
        if (result == true) {
            vm.displayTips.postValue(R.string.picture_saved_successfully)
        } else {
            vm.displayTips.postValue(R.string.picture_saved_failed)
        }
    }

    /**
     * Reads dual-camera support once, sets up playback or hides it, then registers LiveData
     * observers tied to this component's lifecycle, so later feature and render events keep
     * updating playerIndex.
     */
    override fun onComponentBind() {
        val isSupportDualCamera = vm.mediaSourceViewModel.deviceDualCamera
        // Resets to -2 on every bind, so a single-camera device never keeps a channel from an
        // earlier bind.
        playerIndex = -2
        if (isSupportDualCamera) {
            playerIndex = TGBusiness.getAppModule().getPlayerIndex(device.uuid)
        }
        TGLog.i(
            LOG_TAG,
            "[isSupportTumble] = $isSupportTumble [onComponentBind] $this [isSupportDualCamera] = $isSupportDualCamera playerIndex = $playerIndex"
        )

        //更新通道
        vm.callViewModel.hasFeature.observe(this) {
            TGLog.i(LOG_TAG, "PlayerUiComponent_[hasFeature] = $it")
            // Acts only on a true emission. A missing feature gives -2, and nothing changes unless
            // the channel differs from the current playerIndex, the device is dual-camera and the
            // new channel is >= 0.
            if (it == true) {
                val index =
                    if (vm.callViewModel.feature == null) -2 else vm.callViewModel.feature!!.videocallchn
                TGLog.i(LOG_TAG, "index = $index playerIndex = $playerIndex")
                if (index != playerIndex) {
                    playerIndex = index
                    if (vm.mediaSourceViewModel.deviceDualCamera && playerIndex >= 0) {
                        binding.apply {
                            binding.cameraSwitch.visibility =
                                if (isSupportDualCamera && playerIndex >= 0) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            binding.bottomAnsweredSwitchCameraTv.visibility =
                                if (isSupportDualCamera && playerIndex >= 0 && LanguageUtils.isSimChinese(
                                        activity
                                    )
                                ) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }

                            // Makes both player views fill the parent and both containers fill
                            // their frame, hides the selection border and centres the covers. The
                            // sub cover copies the main cover's width and height so the two match.
                            if (index >= 0) {
                                playerView.layoutParams =
                                    ConstraintLayout.LayoutParams(
                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                                    ).apply {
                                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                    }
                                subPlayerView.layoutParams =
                                    ConstraintLayout.LayoutParams(
                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                                    ).apply {
                                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                    }

                                playerViewContainer.layoutParams =
                                    FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        Gravity.CENTER
                                    )
                                subPlayerViewContainer.layoutParams =
                                    FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        Gravity.CENTER
                                    )
                                selectedBorder.visibility = View.GONE
                                videoCover.layoutParams =
                                    (videoCover.layoutParams as FrameLayout.LayoutParams).apply {
                                        gravity = Gravity.CENTER
                                    }
                                subVideoCover.layoutParams =
                                    (subVideoCover.layoutParams as FrameLayout.LayoutParams).apply {
                                        width = binding.videoCover.layoutParams.width
                                        height = binding.videoCover.layoutParams.height
                                        gravity = Gravity.CENTER
                                    }
                                // Whatever view sits at child 0 of each container, if there is
                                // one, is stretched to fill it and centred. This replaces the
                                // bottom or top gravity given when the combination was built.
                                binding.playerViewContainer.getChildAt(0)?.apply {
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        Gravity.CENTER
                                    )
                                }
                                binding.subPlayerViewContainer.getChildAt(0)?.apply {
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        Gravity.CENTER
                                    )
                                }
                                // Until video has rendered, the main view is forced (playerIndex
                                // 0). After rendering, the feature's channel wins if it is known.
                                // For example, a rendered call with videocallchn 1 ends with
                                // subPlayerView visible.
                                if (playerIndex >= 0) {
                                    if (vm.mediaSourceViewModel.onVideoRendered.value == true) {
                                        val channel =
                                            vm.callViewModel.feature?.videocallchn
                                                ?: -2
                                        if (channel >= 0) {
                                            playerIndex = channel
                                        }
                                    } else {
                                        playerIndex = 0
                                    }
                                    updatePlayerVisibility()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Tumble mode hides the player root, the screenshot button and the lens switch and never
        // creates a combination, so screenshots and the lifecycle calls do nothing.
        if (isSupportTumble) {
            binding.playerViewRoot.gone()
            binding.llScreenshot.gone()
            binding.llSwitchCamera.gone()
            binding.cameraSwitch.visibility =
                if (isSupportDualCamera && playerIndex >= 0) View.VISIBLE else View.GONE
            binding.bottomAnsweredSwitchCameraTv.visibility =
                if (isSupportDualCamera && playerIndex >= 0 && LanguageUtils.isSimChinese(
                        activity
                    )
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } else {
            // Built from a basic copy of the device and the view model's media source; the views
            // and listeners are all set before create() is called.
            mediaPlayCombination =
                MediaPlayCombination(
                    activity,
                    DeviceItem.createBasicDevice(device),
                    vm.mediaSource()
                ).apply {
                    setAudioPlayInCommunicationMode(true)
                    // AGC is turned off only when the package name contains the given substring.
                    setAudioAgcDisable(activity.packageName.contains("buguniao"))
                    // For a dual camera with no known channel (-1 or -2), the main video sits at
                    // the bottom and the sub video at the top, so both show stacked. A known
                    // channel centres each one.
                    val layoutGravity =
                        if (isSupportDualCamera) {
                            if (playerIndex == -1 || playerIndex == -2) Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM else Gravity.CENTER
                        } else {
                            Gravity.CENTER
                        }
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        layoutGravity
                    )

                    DebuggingAssistant.attach(activity, binding.textDoorbellRing, false)

                    attachMainVideoToView(binding.playerViewContainer, layoutParams)
                    if (isSupportDualCamera) {
                        val parentLayoutGravity = if (playerIndex == -1 || playerIndex == -2) {
                            Gravity.CENTER_HORIZONTAL or Gravity.TOP
                        } else {
                            Gravity.CENTER
                        }
                        val layoutParamsSub = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            parentLayoutGravity
                        )
                        attachSubVideoToView(binding.subPlayerViewContainer, layoutParamsSub)
                    }
                    // The render, timestamp and data listeners are owned by the media-source view
                    // model, and that is how onVideoRendered and the other shared state get
                    // updated.
                    setMediaPlayRenderListener(vm.mediaSourceViewModel.mediaRenderListener)
                    setMediaPlayTimestampListener(vm.mediaSourceViewModel.mediaPlayTimestampListener)
                    setMediaSourceDataListener(vm.mediaSourceViewModel.mediaSourceDataListener)
                    create()
                }

            binding.llScreenshot.setOnClickListener {
                requestScreenshotPermission()
            }

            binding.cameraSwitch.setOnClickListener {
                togglePlayerIndex()
            }

            // The switch parameter comes from the app module for this device; unless it is -1, it
            // is sent to the camera right away so the lens matches the stored choice.
            switchCameraParam = TGBusiness.getAppModule().getSwitchCameraParam(device)
            TGLog.i(LOG_TAG, "uuid = ${device.uuid}")
            if (switchCameraParam == -1f) {
                binding.llSwitchCamera.gone()
            } else {
                binding.llSwitchCamera.visible()
                vm.camera().set2LensesCmd(switchCameraParam)
            }

            binding.llSwitchCamera.setOnClickListener {
                // Only 0 and 1 are flipped, and any other value is resent unchanged. The result is
                // also saved under the device uuid and reported to the call view model.
                if (switchCameraParam == 1f) {
                    switchCameraParam = 0f
                } else if (switchCameraParam == 0f) {
                    switchCameraParam = 1f
                }
                vm.camera().set2LensesCmd(switchCameraParam)
                TGBusiness.getAppModule().saveSwitchCameraParam(device.uuid, switchCameraParam)
                vm.callViewModel.switchDeviceCamera()
            }

            // Dual-camera wiring: the toggle shows only for a known channel, and the switch-camera
            // text shows only when the UI language is Simplified Chinese. Both player views start
            // visible.
            if (isSupportDualCamera) {
                binding.cameraSwitch.visibility =
                    if (playerIndex >= 0) View.VISIBLE else View.GONE
                binding.bottomAnsweredSwitchCameraTv.visibility =
                    if (playerIndex >= 0 && LanguageUtils.isSimChinese(activity)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                binding.subPlayerView.visibility = View.VISIBLE
                // A tap reports 0 or 1 to the view model, and its selectedPlayerIndex observer
                // then updates the selection and the border.
                binding.playerView.setOnClickListener { vm.mediaSourceViewModel.onPlayerViewClick(0) }
                binding.subPlayerView.setOnClickListener { vm.mediaSourceViewModel.onPlayerViewClick(1) }
                vm.mediaSourceViewModel.selectedPlayerIndex.observe(
                    this@VideoChatPlayerUiComponent
                ) {
                    // Moves the border's top and bottom constraints onto whichever view is
                    // selected. Out-of-range values leave both the border and selectedPlayerIndex
                    // unchanged.
                    if (it >= 0 && it <= 1) {
                        selectedPlayerIndex = it
                        val isMainSelected = it == 0
                        with(binding) {
                            // 边框需要实时更新位置
                            selectedBorder.layoutParams =
                                (selectedBorder.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    topToTop = if (isMainSelected) {
                                        binding.playerView.id
                                    } else {
                                        binding.subPlayerView.id
                                    }
                                    bottomToBottom = if (isMainSelected) {
                                        binding.playerView.id
                                    } else {
                                        binding.subPlayerView.id
                                    }
                                }
                        }
                    }
                }
                // With a known channel, a render event rereads the feature and shows the chosen
                // view. Without one, playerIndex is read again, and if it is still -1 or -2 the
                // border is shown over the stacked views; any other value selects a single view.
                vm.mediaSourceViewModel.onVideoRendered.observe(this) {
                    TGLog.i(LOG_TAG, "[onVideoRendered] playerIndex = $playerIndex")
                    if (playerIndex >= 0) {
                        val channel =
                            if (vm.callViewModel.feature == null) -2 else vm.callViewModel.feature!!.videocallchn
                        if (channel >= 0) {
                            playerIndex = channel
                        }
                        binding.selectedBorder.visibility = View.GONE
                        updatePlayerVisibility()
                    } else {
                        playerIndex =
                            if (vm.callViewModel.feature == null) -2 else vm.callViewModel.feature!!.videocallchn
                        TGLog.i(LOG_TAG, "[onVideoRendered] playerIndex2 = $playerIndex")
                        if (playerIndex == -1 || playerIndex == -2) {
                            binding.selectedBorder.visibility = View.VISIBLE
                        } else {
                            binding.selectedBorder.visibility = View.GONE
                            updatePlayerVisibility()
                        }
                    }
                }
                // If the app module gave nothing (-2), the call feature's channel is tried as a
                // fallback when binding.
                if (playerIndex == -2) {
                    playerIndex =
                        if (vm.callViewModel.feature == null) -2 else vm.callViewModel.feature!!.videocallchn
                }
                // Uses the same rule as the feature observer: main view before rendering, feature
                // channel after rendering if known.
                if (playerIndex >= 0) {
                    if (vm.mediaSourceViewModel.onVideoRendered.value == true) {
                        val channel =
                            vm.callViewModel.feature?.videocallchn ?: -2
                        if (channel >= 0) {
                            playerIndex = channel
                        }
                    } else {
                        playerIndex = 0
                    }
                    updatePlayerVisibility()
                }
            } else {
                // A single-camera device never shows the toggle, so togglePlayerIndex is reached
                // only through direct calls.
                binding.cameraSwitch.visibility = View.GONE
            }
        }

        // show the screenshot button once video is rendered
        vm.mediaSourceViewModel.onVideoRendered.observe(this) {
            // The screenshot button stays hidden in tumble mode and for vertical devices.
            if (!isSupportTumble && !DeviceItemHelper.isVerticalDevice(device)) {
                binding.llScreenshot.visible()
            }
        }

        // Vertical devices switch the PTZ control to its landscape look, and the close button
        // hides the whole PTZ layout.
        if (DeviceItemHelper.isVerticalDevice(device)) {
            binding.ptzVerticalDevice.setLandscape(true)
            binding.ptzVerticalDevice.setImageView(R.mipmap.ptz_control_bg_land)
            binding.ptzVerticalDevice.isClickable = true
            binding.ptzControlLayoutClose.setOnClickListener {
                binding.ptzControlLayout.gone()
            }
        }
    }

    /**
     * Pauses playback while the component is hidden; it does nothing when no combination exists.
     */
    override fun onComponentHidden() {
        TGLog.i(LOG_TAG, "[onComponentHidden] $this")
        mediaPlayCombination?.pause()
    }

    /**
     * Releases the combination on unbind; the field is not cleared, so a later bind creates a new
     * one.
     */
    override fun onComponentUnbind() {
        TGLog.i(LOG_TAG, "[onComponentUnbind] $this")
        mediaPlayCombination?.destroy()
    }

    /**
     * Resumes the playback paused in onComponentHidden.
     */
    override fun onComponentVisible() {
        TGLog.i(LOG_TAG, "[onComponentVisible] $this")
        mediaPlayCombination?.resume()
    }

    /**
     * Stays null in tumble mode and is set only on the non-tumble bind path, which is why every
     * use goes through a safe call.
     */
    private var mediaPlayCombination: MediaPlayCombination? = null

    /**
     * Any value other than 1 becomes 1, so -2 → 1, 0 → 1 and 1 → 0. Nothing happens on a
     * single-camera device.
     */
    fun togglePlayerIndex() {
        if (vm.mediaSourceViewModel.deviceDualCamera) {
            playerIndex = if (playerIndex == 1) 0 else 1
            updatePlayerVisibility()
        }
    }

    /**
     * Always hides the selection border. Only 0 and 1 change view visibility; -1 and -2 leave both
     * views as they are.
     */
    fun updatePlayerVisibility() {
        with(binding) {
            binding.selectedBorder.visibility = View.GONE
            when (playerIndex) {
                0 -> {
                    binding.playerView.visibility = View.VISIBLE
                    binding.subPlayerView.visibility = View.GONE
                }

                1 -> {
                    binding.playerView.visibility = View.GONE
                    binding.subPlayerView.visibility = View.VISIBLE
                }
            }
        }
    }
}
