/*
 * Runs the loading stage of a video call screen. It lays out the player views and cover images
 * according to dual-camera support and the current player index, loads a still cover image, and
 * hides the loading and cover views once video renders. All wiring happens in onComponentBind: it
 * reads dual-camera support, subscribes to view-model LiveData with this component as lifecycle
 * owner, and then starts the first cover load. A failed load starts a retry timer in the view
 * model, which later emits loadVideoCover to load again; a successful load stops that timer.
 * playerIndex is shared by the layout setup, the hasFeature observer and the cover callback.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.magicindicator.buildins.UIUtil
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.ui
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.brirolin.feature.media.play.decoration.MediaCoverDisplay
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.android.TGToast
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

class VideoChatLoadingUiComponent(private val activity: Activity, private val device: DeviceItem, private val binding: BrirolinActivityDeviceCallBinding, private val vm: VideoChatComposeViewModel) : LifecycleUiComponent(activity) {

    private var coverDisplay: MediaCoverDisplay? = null
    /**
     * Both -1 and -2 mean "no index". Any other value switches to the full-parent player layout
     * and centered covers.
     */
    private var playerIndex = -2

    override fun onComponentBind() {
        TGLog.i(TAG, "[onComponentBind] $this")

        val isSupportDualCamera = vm.mediaSourceViewModel.deviceDualCamera

        // Reset on every bind so an index from an earlier bind is not reused. Only dual-camera
        // devices ask the app module for an index.
        playerIndex = -2
        if (isSupportDualCamera) {
            playerIndex = TGBusiness.getAppModule().getPlayerIndex(device.uuid)
        }
        TGLog.i(
            TAG, (("device.image_path = " + device.image_path
                + ", uuid = " + device.uuid + ", playerIndex = " + playerIndex)
                + ", isSupportDualCamera = " + isSupportDualCamera)
        )
        // For example, playerIndex 0 pins both player views to all four parent edges, with
        // MATCH_CONSTRAINT height filling the parent. With -1 or -2 the layout's own params stay
        // in place.
        if (playerIndex != -1 && playerIndex != -2) {
            binding.playerView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            binding.subPlayerView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        vm.callViewModel.hasFeature.observe(this) {
            TGLog.i(TAG, "LoadingUiComponent_[hasFeature] = $it")
            if (it) {
                // A missing feature maps to -2. The new index is read only by the cover success
                // callback when it runs later; the player and cover layouts already set in this
                // method are not recomputed.
                val index = if (vm.callViewModel.feature == null) -2 else vm.callViewModel.feature!!.videocallchn
                TGLog.i(TAG, "index = $index playerIndex = $playerIndex")
                if (index != playerIndex) {
                    playerIndex = index
                }
            }
        }
        binding.videoCover.layoutParams = binding.videoCover.layoutParams.apply {
            this as FrameLayout.LayoutParams
            // A dual camera with an index gets a centered cover. A dual camera without an index
            // puts the main cover at the bottom, while the callback puts the sub cover at the top,
            // stacking the two. A single camera gets a centered cover.
            gravity = when {
                isSupportDualCamera && playerIndex != -1 && playerIndex != -2 -> Gravity.CENTER
                isSupportDualCamera -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                else -> Gravity.CENTER
            }
        }
        coverDisplay = MediaCoverDisplay(
            activity,
            binding.videoCover,
            DeviceItem.createBasicDevice(device),
            device.image_path
        ).apply {
            setCallback(object : MediaCoverDisplay.Callback {
                override fun onSuccess(bitmap: Bitmap, cache: Boolean) {
                    TGLog.i(
                        TAG, "[loadVideoCover][onSuccess] isSupportDualCamera = $isSupportDualCamera" +
                            " layoutParams = ${binding.subVideoCover.layoutParams}"
                    )
                    if (isSupportDualCamera) {
                        // The sub cover copies the main cover's width and height so both halves
                        // match, and it shows the same bitmap.
                        binding.subVideoCover.layoutParams = binding.subVideoCover.layoutParams.apply {
                            this as FrameLayout.LayoutParams

                            width = binding.videoCover.layoutParams.width
                            height = binding.videoCover.layoutParams.height
                            gravity = if ((playerIndex != -1 && playerIndex != -2)) {
                                Gravity.CENTER
                            } else {
                                Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            }
                        }
                        binding.subVideoCover.setImageBitmap(bitmap)
                    }

                    // Stopping the timer prevents further retries once a cover is on screen.
                    vm.finishCoverLoadTimer()
                    binding.coverPlaceholder.gone()
                }

                override fun onFailed() {
                    TGLog.i(TAG, "[loadVideoCover][onFailed] retry later")
                    // The timer in the view model later emits loadVideoCover, and the observer
                    // below calls load again.
                    vm.startCoverLoadTimer()
                }
            })
        }
        vm.loadVideoCover.observe(this) {
            coverDisplay?.load()
        }

        vm.displayTips.observe(this) {
            showToast(it)
        }
        vm.mediaSourceViewModel.onVideoRendered.observe(this) {
            // Hides the loading views through ui, with RENDER_DELAY_MS as the second argument.
            // Picture lock bells keep their main cover visible.
            ui({
                binding.loadingLayout.gone()

                if (!DeviceItemHelper.isPicLockBell(device)) {
                    binding.videoCover.gone()
                }
                if (vm.mediaSourceViewModel.deviceDualCamera) {
                    binding.subVideoCover.gone()
                }
                // Screen rendering succeeded, removing localCover
                binding.coverPlaceholder.gone()
            }, RENDER_DELAY_MS)
        }

        vm.mediaSourceViewModel.onDeviceConnecting.observe(this) {
            // Picture lock bells never show the loading layout.
            if (!DeviceItemHelper.isPicLockBell(device)) {
                binding.loadingLayout.visible()
            }
        }
        // This is the first load. Later loads come only from loadVideoCover.
        coverDisplay?.load()
    }

    private fun showToast(resId: Int) {
        // The toast sits at 90% of the player container's height, so a measured 800 px gives y
        // 720. Before layout the measured height is 0, so half the screen height is used instead.
        var y = (binding.playerViewContainer.measuredHeight * 0.9).toInt()
        if (y <= 0) {
            y = UIUtil.getScreenHeight(activity) / 2
        }
        ui {
            try {
                Toast.makeText(TGApplicationBase.getApplication(), resId, Toast.LENGTH_LONG)
                    .apply {
                        setGravity(Gravity.TOP, 0, y)
                        show()
                    }
            } catch (t: Throwable) {
                TGToast.showToast(resId)
            }
        }
    }

    companion object {
        private const val TAG = "_VideoChat_LoadingUiComponent_"
        private const val RENDER_DELAY_MS = 100L
    }
}
