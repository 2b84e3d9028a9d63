/*
 * Shows an installation guide as a horizontally snapping pager of pages, with a row of dots
 * marking the current page, all driven by InstallGuideViewModel. Swipes and taps on next are sent
 * to the view model as view intents. Its uiState feeds back guidePages and currentPosition, which
 * fill the pager, scroll it and rebuild the dots. A NavSignalDetection effect opens
 * SignalDetectionActivity. A result coming back with arg_tap_completed set is passed on to this
 * activity's caller, and the screen closes.
 */
package com.ixdevex.icam.feat.device_setting.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.common.util.findFirstVisibleItemPosition
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.ActivityInstallGuideBinding
import com.noober.background.drawable.DrawableCreator
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.JvmStatic
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionActivity

/**
 * 安装指导
 */
@AndroidEntryPoint
class InstallGuideActivity :
    Hilt_InstallGuideActivity<ActivityInstallGuideBinding, InstallGuideViewModel>() {

    companion object {
        /**
         * The default context is resolved at call time, so callers without an Activity launch from
         * whichever activity is on top.
         */
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem, nexType: Int,
        ) {
            val intent = Intent(
                context,
                InstallGuideActivity::class.java
            ).apply {
                // These extra keys are the only way the device and nexType reach this screen, so
                // any reader must use the same strings.
                putExtra("arg_device_item", deviceItem)
                putExtra("arg_nex_type", nexType)
            }
            // Starting for a result lets the caller receive what onActivityResult forwards through
            // setResult below.
            context.startActivityForResult(intent, 1)
        }
    }

    val viewModel: InstallGuideViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityInstallGuideBinding by lazy {
        ActivityInstallGuideBinding::inflate
    }

    private val guideAdapter by lazy {
        quickAdapter<GuidePage>(R.layout.item_guide_page) { helper, _, item ->
            helper
                .setImageResource(R.id.cover, item.coverRes)
                .setText(R.id.description, item.description)
        }
    }

    private val indicatorAdapter by lazy {
        quickAdapter<Boolean>(R.layout.layout_guide_indicator_item) { helper, _, item ->
            val size = getDpf(10)
            // Each item is true for every page except the current one. Non-current pages get a 2dp
            // outlined ring and the current page a filled dark dot. For three pages at position 1
            // the list is [true, false, true].
            val drawable = if (item) DrawableCreator.Builder()
                .setStrokeWidth(getDpf(2))
                .setStrokeColor(getParseColor("#8B9FBC"))
                .setSizeHeight(size)
                .setSizeWidth(size)
                .setCornersRadius(getDpf(5))
                .build()
            else DrawableCreator.Builder()
                .setSolidColor(getParseColor("#0E1012"))
                .setSizeHeight(size)
                .setSizeWidth(size)
                .setCornersRadius(getDpf(5))
                .build()
            helper.itemView.background = drawable
        }
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach { effect ->
                when (effect) {
                    is InstallGuideUiEffect.NavSignalDetection -> {
                        SignalDetectionActivity.start(
                            deviceItem = effect.deviceItem
                        )
                    }

                    else -> {

                    }
                }
            }
            .launchInLifecycle(lifecycle)
    }

    /**
     * Each field is observed separately, so a page change only rescrolls and resubmits the dots
     * without resubmitting the guide pages.
     */
    override fun onCollectUiState() {
        with(viewModel.uiState) {
        // 引导页数据
        distinctUntilChanged(InstallGuideUiState::guidePages)
            .onEach { pages -> guideAdapter.submitList(pages) }
            .launchInLifecycle(lifecycle)

        // 引导页当前位置
        distinctUntilChanged(InstallGuideUiState::currentPosition)
            .onEach { position -> viewBinding.guidePage.scrollToPosition(position) }
            .launchInLifecycle(lifecycle)

        // 指示器
        distinctUntilChanged(InstallGuideUiState::currentPosition, InstallGuideUiState::guidePages)
            .onEach { position, pages ->
                indicatorAdapter.submitList(
                    List(pages.size) { it != position }
                )
            }
            .launchInLifecycle(lifecycle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupTitleBar()

        setupRecyclerViews()

        setupListeners()
    }

    private fun setupTitleBar() {
        // The status bar colour is stored first and reused for the title bar so the two always
        // match.
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.run {
            setBackgroundColor(statusBarColor)
            title = getResStr(R.string.menu_install_guide)
        }
    }

    private fun setupRecyclerViews() {
        viewBinding.guidePage.run {
            setHasFixedSize(true)
            // The snap helper makes every fling settle on exactly one page. This is what lets the
            // idle-state check below treat the first visible item as the page being shown.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = guideAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The position is reported only when scrolling stops, so intermediate
                    // positions during a drag or fling never reach the view model.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val position = recyclerView.layoutManager!!.findFirstVisibleItemPosition()
                        viewModel.sendViewIntent(InstallGuideViewIntent.ScrollTo(position))
                    }
                }
            })
        }

        viewBinding.guideIndicator.run {
            setHasFixedSize(true)
            // Dots are spaced 10dp apart with no trailing gap, keeping the row width tied to the
            // page count.
            addItemDecoration(
                DividerItemColorDecoration(
                    context,
                    getDp(10),
                    orientation = 0,
                    showLastDivider = false
                )
            )
            adapter = indicatorAdapter
        }
    }

    private fun setupListeners() = with(viewBinding) {
        next.setOnClickListener { view -> onNextClick(view) }
    }

    private fun onNextClick(view: View) {
        // The click carries no position, so the view model decides what comes after the current
        // page.
        viewModel.sendViewIntent(InstallGuideViewIntent.NextClick)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data or without the completion flag are ignored, leaving the guide open.
        // Only a completed flow closes it and forwards the same code and data upward.
        if (resultCode == Activity.RESULT_OK && data != null
            && data.getBooleanExtra("arg_tap_completed", false)
        ) {
            setResult(resultCode, data)
            finish()
        }
    }
}
