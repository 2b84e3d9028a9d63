/*
 * Shows and edits a device's video-recording settings by sending user actions to
 * VideoRecordSettingViewModel as VideoRecordSettingViewIntent values and redrawing from its
 * uiState. Each screen section (record type, type popup, time controls, time values, definition
 * list) collects its own pair or triple of state fields, so it only depends on those fields. The
 * record-type popup is never edited in place: each emission dismisses any current popup and builds
 * a new one from state, and the lifecycle observer dismisses it on destroy. Toast effects with
 * non-blank text are shown, and the two list adapters are created lazily and attached in onCreate.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.ktx.addLifecycleObserver
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.mapPairWithChanged
import com.ixdevex.icam.core.common.ktx.mapTripleWithChanged
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode
import com.ixdevex.icam.feat.devicerecording.R
import com.ixdevex.icam.feat.devicerecording.databinding.ActivityVideoRecordSettingBinding
import com.tg.data.bean.DeviceItem
import com.widget.OnRangeChangedListener
import com.widget.RangeSeekBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance

@AndroidEntryPoint
class VideoRecordSettingActivity : Hilt_VideoRecordSettingActivity<ActivityVideoRecordSettingBinding, VideoRecordSettingViewModel>() {

    companion object {
        /**
         * Intent extra key under which starter stores the DeviceItem.
         */
        const val ARG_DEVICE_ITEM = "arg_device_item"

        @JvmStatic
        fun starter(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            val intent = Intent(context, VideoRecordSettingActivity::class.java)
            intent.putExtra(ARG_DEVICE_ITEM, deviceItem)
            context.startActivity(intent)
        }
    }

    private val timeListAdapterLazy: TimeListAdapter by lazy {
        TimeListAdapter().apply {
            // Only the clicked position is sent; the view model resolves it against its own time
            // option list.
            setOnItemClickListener { adapter, view, position ->
                viewModel.setIntent(VideoRecordSettingViewIntent.OnTimeItemClick(position))
            }
        }
    }

    private val definitionListAdapterLazy: DefinitionListAdapter by lazy {
        DefinitionListAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                viewModel.setIntent(VideoRecordSettingViewIntent.OnDefinitionItemClick(position))
            }
        }
    }

    /**
     * Kept so that the next popup emission and onDestroy can dismiss whichever dialog is showing.
     */
    private var recordTypeDialog: VideoRecordTypeDialog? = null

    /**
     * A single listener instance is shared by every popup built, and it forwards the chosen index
     * as OnTypeItemClick.
     */
    private val recordTypeListenerLazy: (Int) -> Unit by lazy {
        {
            viewModel.setIntent(VideoRecordSettingViewIntent.OnTypeItemClick(it))
        }
    }

    private val onTypeMenuDisappear: () -> Unit = {
        viewModel.setIntent(VideoRecordSettingViewIntent.OnTypeMenuDisappear)
    }

    /**
     * Registered in init, before onCreate runs, so the popup is always dismissed and released when
     * the activity is destroyed and cannot outlive it.
     */
    init {
        addLifecycleObserver(this, object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                recordTypeDialog?.dismiss()
                recordTypeDialog = null
            }
        })
    }

    val viewModel: VideoRecordSettingViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityVideoRecordSettingBinding
        get() = ActivityVideoRecordSettingBinding::inflate

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {

        viewModel.uiState.apply {

            val typeInfo =
                mapPairWithChanged(VideoRecordSettingUiState::type, VideoRecordSettingUiState::typeOptions)

            // The row is hidden when there are no type options; otherwise its label is the second
            // value of the option whose first equals type, and if none matches the previous label
            // stays.
            typeInfo.launchIn(lifecycle) { type, typeOptions ->
                viewBinding.recordType.apply {
                    visibility = if (typeOptions.isEmpty()) View.GONE else View.VISIBLE
                    if (visibility == View.VISIBLE) {
                        typeOptions.firstOrNull { it.first == type }?.also {
                            setContent(it.second)
                        }
                    }
                }
            }

            // Emissions with an empty option list are dropped, so the popup is neither built nor
            // dismissed while there are no options.
            val recordTypeDialogInfo = mapTripleWithChanged(
                VideoRecordSettingUiState::isTypeDialogShowing,
                VideoRecordSettingUiState::type,
                VideoRecordSettingUiState::typeOptions
            ).filter {
                it.third.isNotEmpty()
            }

            // Any existing popup is dismissed first, so at most one is shown; when isDialogShowing
            // is false that dismissal is how the menu closes.
            recordTypeDialogInfo.launchIn(lifecycle) { isDialogShowing, type, options ->

                recordTypeDialog?.dismiss()

                if (!isDialogShowing) {
                    return@launchIn
                }

                recordTypeDialog = VideoRecordTypeDialog(
                    options.map {
                        // The item is marked selected when the option's first value equals the
                        // current type; the second and third values are passed through unchanged.
                        VideoRecordTypeItem(it.first == type, it.second, it.third)
                    },
                    getRecordTypeListener()
                ).apply {
                    onDisappear = onTypeMenuDisappear
                    show(this@VideoRecordSettingActivity)
                }
            }

            mapPairWithChanged(VideoRecordSettingUiState::type, VideoRecordSettingUiState::timeMode)
                .launchIn(lifecycle) { type, timeMode ->
                    (type != 2 && timeMode != RecordVideoTimeMode.NONSUPPORT).let {
                        viewBinding.timeHeadGroup.visibility = if (it) View.VISIBLE else View.GONE
                        viewBinding.timeList.visibility =
                            if (it && timeMode == RecordVideoTimeMode.LIST) View.VISIBLE else View.GONE
                        viewBinding.timeRangeGroup.visibility =
                            if (it && timeMode == RecordVideoTimeMode.RANGE) View.VISIBLE else View.GONE
                    }
                }

            mapTripleWithChanged(
                VideoRecordSettingUiState::timeMode,
                VideoRecordSettingUiState::maxTime,
                VideoRecordSettingUiState::timeOptions
            ).launchIn(lifecycle) { timeMode, maxTime, options ->
                when (timeMode) {
                    RecordVideoTimeMode.LIST -> {
                        // Each row's label is the option's first value followed by the seconds
                        // string, with its second value as the mark, checked when that first value
                        // equals maxTime.
                        timeListAdapter.submitList(options.map {
                            Triple("${it.first}${getResStr(R.string.second)}", it.second, it.first == maxTime)
                        })
                    }

                    RecordVideoTimeMode.RANGE -> {

                        // Bounds come from the first and last options, so the options must be
                        // non-empty (first() throws otherwise) and in ascending order; e.g.
                        // options 5..60 with maxTime 20 give a 5–60 slider positioned at 20.
                        val min = options.first().first
                        val max = options.last().first

                        with(viewBinding) {
                            configTime.text = "$maxTime${getResStr(R.string.second)}"
                            timeRangeForm.text = "$min${getResStr(R.string.second)}"
                            timeRangeUntil.text = "$max${getResStr(R.string.second)}"

                            timeRangeProgress.setRange(min.toFloat(), max.toFloat())
                            timeRangeProgress.setProgress(maxTime.toFloat())
                        }
                    }

                    else -> {

                    }
                }
            }

            mapPairWithChanged(
                VideoRecordSettingUiState::definitionOptions,
                VideoRecordSettingUiState::definitionCode
            ).launchIn(lifecycle) { definitionOptions, definitionCode ->
                viewBinding.definitionGroup.visibility =
                    if (definitionOptions.isEmpty()) View.GONE else View.VISIBLE

                // definitionCode is compared with the list index, so it selects by position; a
                // code outside the range leaves no row checked.
                if (definitionOptions.isNotEmpty()) {
                    definitionListAdapter.submitList(
                        definitionOptions.mapIndexed { index, s ->
                            Pair(s, index == definitionCode)
                        }
                    )
                }
            }
        }
    }

    override fun onCollectUiEffect() {
        // Only Toast effects are collected here, and those with blank messages are skipped.
        val toastTypeFlow =
            viewModel.uiEffect.filterIsInstance<VideoRecordSettingUiEffect.Toast>().filter {
                it.msg.isNotBlank()
            }
        toastTypeFlow.launchIn(lifecycle) {
            showToast(it.msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        titleBar.apply {
            // The title bar background uses the same colour as the status bar.
            statusBarColor = getParseColor("#E0EDFD")
            setBackgroundColor(statusBarColor)
            title = getResStr(R.string.settings_video)
        }

        viewBinding.apply {
            recordType.setOnClickListener {
                onRecordTypeClick(it)
            }

            timeRangeProgress.setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    // Only changes flagged as coming from the user are sent, so other progress
                    // updates produce no intent; the left value is truncated to an Int.
                    if (isFromUser) {
                        viewModel.setIntent(VideoRecordSettingViewIntent.OnTimeRangeTouch(leftValue.toInt()))
                    }
                }

                override fun onStartTrackingTouch(
                    view: RangeSeekBar,
                    isLeft: Boolean
                ) {

                }

                override fun onStopTrackingTouch(
                    view: RangeSeekBar,
                    isLeft: Boolean
                ) {
                    // Releasing the left thumb sends OnTimeRangeStop, which marks the end of a
                    // drag after the OnTimeRangeTouch updates.
                    if (isLeft) {
                        viewModel.setIntent(VideoRecordSettingViewIntent.OnTimeRangeStop)
                    }
                }

                override fun onModifyProgress(percent: Float): Float {
                    // Returns the percent unchanged, so the slider applies no adjustment.
                    return percent
                }

            })

            timeList.apply {
                // The first access here creates the lazy adapter along with its click listener.
                adapter = timeListAdapter
                setHasFixedSize(true)
            }

            definitionList.apply {
                adapter = definitionListAdapter
                setHasFixedSize(true)
            }
        }
    }

    /**
     * Getters that hide the lazy delegates, so the rest of the class uses one name per adapter.
     */
    private val timeListAdapter: TimeListAdapter
        get() = timeListAdapterLazy

    private fun onRecordTypeClick(v: View) {
        viewModel.setIntent(VideoRecordSettingViewIntent.OnTypeMenuClick)
    }

    private fun getRecordTypeListener(): (Int) -> Unit {
        return recordTypeListenerLazy
    }

    private val definitionListAdapter: DefinitionListAdapter
        get() = definitionListAdapterLazy
}
