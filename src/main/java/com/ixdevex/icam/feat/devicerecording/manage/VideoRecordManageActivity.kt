/*
 * Shows a device's video-recording settings: a list of resolution options, the SD card's storage
 * state and a disk-formatting button. Taps are never handled here; they become view intents sent
 * to the view model. The screen only renders the view model's uiState, collected as three separate
 * streams (loading flag, resolution list, SD info), each filtered with distinctUntilChanged so a
 * change in one slice redraws only its own views. One-off uiEffect events, a toast or closing the
 * screen, are collected apart from the state.
 */
package com.ixdevex.icam.feat.devicerecording.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.app.BaseMVIActivity
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.feat.devicerecording.R
import com.ixdevex.icam.feat.devicerecording.databinding.ActivityVideoRecordManageBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class VideoRecordManageActivity: Hilt_VideoRecordManageActivity<ActivityVideoRecordManageBinding, VideoRecordManageViewModel>() {

    companion object {

        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            val intent = Intent(context, VideoRecordManageActivity::class.java)
                .putExtra("arg_device_item", deviceItem)
            context.startActivity(intent)
        }
    }

    val viewModel: VideoRecordManageViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityVideoRecordManageBinding by lazy {
        ActivityVideoRecordManageBinding::inflate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
        setupResolutionOptions()
        setupClickListeners()
    }

    private fun setupTitleBar() {
        statusBarColor = "#DDEDFE".getParseColor()
        titleBar.run {
            setBackgroundColor(statusBarColor)
            setTitle(R.string.menu_video_record.getResStr())
        }
    }

    private fun setupResolutionOptions() {
        with(viewBinding.resolutionOptions) {
            adapter = resolutionAdapter
            setHasFixedSize(true)
        }
    }

    /**
     * Lazy, so the adapter is built on first use, whether by setupResolutionOptions or by the
     * state collector. Only the clicked position is sent, so the view model must look it up in the
     * same list it last submitted.
     */
    private val resolutionAdapter by lazy {
        quickAdapter<VideoRecordResolutionItem>(R.layout.item_video_record_resolution_options, { holder, _, item ->
            holder.setText(R.id.optionsName, item.name)
            holder.setImageResource(
                R.id.checkedView,
                if (item.isChecked) R.drawable.ic_brirolin_global_icon_radio_btn_yes
                else R.drawable.ic_brirolin_global_icon_radio_btn_no
            )
        }).also {
            it.setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(VideoRecordManageViewIntent.ResolutionOptionsClick(position))
            }
        }
    }

    private fun setupClickListeners() {
        viewBinding.diskFormatting.setOnClickListener {
            viewModel.sendViewIntent(VideoRecordManageViewIntent.DiskFormattingClick)
        }
    }

    /**
     * Shows the memory block and hides the error block and the total-memory row, so only the size
     * text and the percentage are visible.
     */
    private fun showSdMemory(total: Float, free: Float) = with(viewBinding) {
        sdErrorState.isVisible = false
        sdMemoryDescription.isVisible = true
        totalMemory.isVisible = false
        availableMemory.isVisible = true
        totalSize.text = String.format("%.1fGB", total)
        // Zero or negative free space is shown as fully used without dividing.
        if (free <= 0f) {
            freeSize.text = "100%"
        } else if (total != 0f) {
            // The figure is the used share, truncated toward zero: total 32 and free 8 give 100 *
            // 24 / 32 = 75, shown as "75%".
            freeSize.text = String.format("%d", ((100 * (total - free)) / total).toInt()) + "%"
        }
    }

    /**
     * The opposite of showSdMemory: all memory views are hidden and only the title and description
     * of the error block are shown.
     */
    private fun showSdError(title: String, description: String) = with(viewBinding) {
        sdMemoryDescription.isVisible = false
        totalMemory.isVisible = false
        availableMemory.isVisible = false
        sdErrorState.isVisible = true
        errorStateTitle.text = title
        errorStateDesc.text = description
    }

    override fun onCollectUiState() {
        viewModel.uiState.distinctUntilChanged {
            it.isLoading
        }.onEach {
            if (it) showLoading()
            else hideLoading()
        }.launchInLifecycle(lifecycle)

        viewModel.uiState.distinctUntilChanged {
            it.resolutionOptions
        }.onEach {
            resolutionAdapter.submitList(it)
        }.launchInLifecycle(lifecycle)

        viewModel.uiState.distinctUntilChanged {
            it.sdInfo
        }.onEach {
            // The button is re-enabled on every SD state before the branch runs, so only Failure
            // and Formating leave it disabled; the other states undo an earlier disable.
            viewBinding.diskFormatting.isEnabled = true
            when (it) {
                is SDInfoUiState.Succeed -> {
                    showSdMemory(it.total, it.free)
                }

                SDInfoUiState.ERROR -> {
                    showSdError(
                        title = R.string.sd_info_error_title.getResStr(),
                        description = R.string.sd_info_error_descrition.getResStr()
                    )
                }

                // Unlike ERROR and NoCard, this state also blocks formatting.
                SDInfoUiState.Failure -> {
                    showSdError(
                        title = R.string.sd_info_failure_title.getResStr(),
                        description = R.string.sd_info_failure_descrition.getResStr()
                    )
                    viewBinding.diskFormatting.isEnabled = false
                }

                // Formatting stays blocked while the view model reports this state, which keeps
                // the button from starting a second format.
                SDInfoUiState.Formating -> {
                    showSdError(
                        title = R.string.sd_info_formating_title.getResStr(),
                        description = R.string.sd_info_formating_descrition.getResStr()
                    )
                    viewBinding.diskFormatting.isEnabled = false
                }

                SDInfoUiState.NoCard -> {
                    showSdError(
                        title = R.string.sd_info_undetected_title.getResStr(),
                        description = R.string.sd_info_undetected_description.getResStr()
                    )
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    /**
     * Effects are not filtered with distinctUntilChanged, so two identical toasts in a row are
     * both shown. Finish closes the screen without passing a result.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is VideoRecordManageUiEffect.Toast -> {
                    showToast(it.msg)
                }

                VideoRecordManageUiEffect.Finish -> {
                    finish()
                }
            }
        }.launchInLifecycle(lifecycle)
    }
}
