/*
 * Shows a device's timed feeding tasks as a list and passes every tap, switch toggle and title-bar
 * click to FeedTimingTasksViewModel as a view intent, then redraws from the view model's state.
 * Several collectors each watch only the FeedTimingTasksUiState fields they use, so the title
 * icons, list, empty hint, bottom button and loading dialog update independently. One-shot effects
 * from the view model close the screen, show a toast or open the details screen. The edited list
 * from the details screen comes back through onActivityResult as another intent. A separate
 * slow-feeding switch talks to the camera through SlowFeedingHelper and a listener that parses raw
 * control responses and stores the reported state in the ObjectBox DeviceFeature record.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.zaldefen.view.SettingItemSwitchViewEx
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.common.ktx.parseColor
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.databinding.ActivityFeedTimingTaskBinding
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity
import com.ixdevex.icam.feat.device_feed.timingtask.details.shortTime
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.module.device.feature.DeviceFeature
import com.brirolin.module.device.feature.DeviceFeatureObjectBox
import com.brirolin.module.device.feature.DeviceFeature_
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.Packet
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.media.OnICameraListener
import dagger.hilt.android.AndroidEntryPoint
import io.objectbox.Box
import kotlinx.coroutines.flow.onEach

/**
 * 定时任务列表页
 *
 * 定时计划-定时任务列表界面UI
 *
 */
@AndroidEntryPoint
class FeedTimingTasksActivity : Hilt_FeedTimingTasksActivity<ActivityFeedTimingTaskBinding, FeedTimingTasksViewModel>() {

    companion object {
        const val TAG = "FeedTimingTasksActivity"

        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem, feedConfig: FeedConfig) {
            val intent = Intent(context, FeedTimingTasksActivity::class.java)
            intent.putExtra("arg_device_item", deviceItem)
            intent.putExtra("arg_feed_config", feedConfig)
            context.startActivity(intent)
        }
    }

    val viewModel: FeedTimingTasksViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityFeedTimingTaskBinding get() {
        return ActivityFeedTimingTaskBinding::inflate
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initSlowFeeding goes last because it returns early when slow feeding is unsupported, and
        // any setup placed after it would then be skipped.
        setupTaskList()
        addTitleBar()
        setupSubmitButton()
        initSlowFeeding()
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy gets the same lazily created listener object that createCamera registered. If
        // slow feeding was never set up, getListener creates it here for the first time.
        slowFeedingHelper.destroy(getListener())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result that carries data delivers an edited list; a cancelled return
        // leaves the current tasks untouched. toList copies the parcelled ArrayList into a
        // read-only List before it reaches the view model.
        if (resultCode == RESULT_OK && data != null) {
            data.getParcelableArrayListExtra<FeedTimingTaskItem>("arg_timing_task_list")?.let {
                // 获取定时任务列表
                viewModel.sendViewIntent(FeedTimingTasksViewIntent.DetailsResult(it.toList()))
            }
        }
    }

    override fun onCollectUiEffect() {
        // Effects are one-shot: each emitted value triggers exactly one action, and no state is
        // kept here.
        viewModel.uiEffect
            .onEach {
                when (it) {
                    FeedTimingTasksUiEffect.Finish -> finish()
                    is FeedTimingTasksUiEffect.NavTaskDetails -> {
                        // 跳转到添加/修改页面
                        FeedTimingTaskDetailsActivity.start(
                            deviceItem = it.deviceItem,
                            feedConfig = it.feedConfig,
                            taskList = ArrayList(it.tasks),
                            updatePosition = it.updatePosition,
                        )
                    }
                    is FeedTimingTasksUiEffect.Toast -> showToast(it.msg)
                }
            }
            .launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        // Each collector is keyed only on the fields it reads, so a change to isLoading alone
        // never resubmits the list or repaints the button.
        viewModel.uiState
            .distinctUntilChanged(
                FeedTimingTasksUiState::isMaintained,
                FeedTimingTasksUiState::tasks,
            )
            .onEach { isMaintained, tasks ->
                updateTitleBarIcons(isMaintained, tasks)
            }
            .launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged(FeedTimingTasksUiState::tasks)
            .onEach {
                // submitList replaces the adapter's data with the view model's current task list,
                // and onBindViewHolder draws each row from it.
                getTaskAdapter().submitList(it)
            }
            .launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged(
                FeedTimingTasksUiState::isFetched,
                FeedTimingTasksUiState::tasks,
            )
            .onEach { isFetched, tasks ->
                updateEmptyState(isFetched, tasks)
            }
            .launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged(
                FeedTimingTasksUiState::isMaintained,
                FeedTimingTasksUiState::tasks,
            )
            .onEach { isMaintained, tasks ->
                updateSubmitButton(isMaintained, tasks)
            }
            .launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged(
                FeedTimingTasksUiState::isLoading,
            )
            .onEach {
                updateLoadingState(it)
            }
            .launchInLifecycle(lifecycle)
    }

    private fun updateTitleBarIcons(isMaintained: Boolean, tasks: List<FeedTimingTaskItem>) {
        // In maintenance (selection) mode the left icon becomes close and the right icon shows the
        // select-all state; otherwise they are back and delete.
        titleBar.setLeftIcon(if (isMaintained) R.drawable.ic_brirolin_global_icon_close_lockbell else R.drawable.ic_back_arrow)
        titleBar.setRightIcon(
            if (isMaintained) {
                if (tasks.isCheckedAll()) R.drawable.ic_brirolin_global_icon_radio_btn_yes else R.drawable.ic_brirolin_global_common_unselected
            } else {
                R.drawable.ic_brirolin_global_icon_delete
            }
        )
    }

    private fun updateEmptyState(isFetched: Boolean, tasks: List<FeedTimingTaskItem>) {
        // The hint appears only once a fetch has completed with no tasks. For example,
        // isFetched=false with an empty list keeps the hint hidden and the empty list in place, so
        // the hint does not flash before the first load; isInvisible keeps both views' layout
        // space.
        val showEmpty = isFetched && tasks.isEmpty()
        viewBinding.taskList.isInvisible = showEmpty
        viewBinding.emptyHint.isInvisible = !showEmpty
    }

    private fun updateSubmitButton(isMaintained: Boolean, tasks: List<FeedTimingTaskItem>) {
        val textRes = if (isMaintained) R.string.message_delete_selected else R.string.add
        // Outside maintenance mode the button means add and is always enabled. In maintenance mode
        // it is enabled only when at least one task is checked; with none checked it is dimmed to
        // 0.4 alpha and ignores taps.
        val haveChecked = if (isMaintained) tasks.haveChecked() else true
        val alpha = if (haveChecked) {
            1f
        } else {
            0.4f
        }
        val background = if (isMaintained) R.drawable.global_rounded_btn_red_background else R.drawable.global_rounded_btn_background
        viewBinding.submit.let {
            it.setText(textRes)
            it.isEnabled = haveChecked
            it.alpha = alpha
            it.setBackgroundResource(background)
        }
    }

    private fun updateLoadingState(isLoading: Boolean) {
        if (isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    private fun addTitleBar() {
        // statusBarColor is set first and then reused as the title bar background, so the two
        // always match.
        statusBarColor = "#DDEDFE".parseColor
        titleBar.let {
            it.setTitle(R.string.feed_timing_button_text.resStr)
            it.setBackgroundColor(statusBarColor)
            it.setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    viewModel.sendViewIntent(FeedTimingTasksViewIntent.TitleLeftButtonClick)
                }

                override fun onRightClick(titleBar: TitleBar?) {
                    viewModel.sendViewIntent(FeedTimingTasksViewIntent.TitleRightButtonClick)
                }

            })
        }
    }

    private fun setupTaskList() {
        viewBinding.taskList.let {
            it.adapter = getTaskAdapter()
            // setHasFixedSize tells RecyclerView that content changes do not change the list's own
            // size.
            it.setHasFixedSize(true)
            it.addItemDecoration(
                DividerItemColorDecoration(
                    this,
                    10.dp,
                    orientation = androidx.recyclerview.widget.DividerItemDecoration.VERTICAL,
                )
            )
        }
    }

    private fun setupSubmitButton() {
        viewBinding.submit.setOnClickListener { onSubmitClick() }
    }

    private fun initSlowFeeding() {
        // The device item extra is a precondition here; start always supplies it.
        val deviceItem = intent.getParcelableExtra<DeviceItem>("arg_device_item")!!
        if (!StringUtils.isEmpty(deviceItem.uuid)) {
            val deviceFeatureBox: Box<DeviceFeature>? = DeviceFeatureObjectBox.getDeviceFeature()
            if (deviceFeatureBox != null) {
                deviceFeature = deviceFeatureBox.query().equal(DeviceFeature_.uuid, deviceItem.uuid).build().findFirst()
            }
        }
        // The row is hidden only when a stored record exists and says unsupported. With an empty
        // uuid, no box or no record, the row stays visible and the device is queried.
        if (deviceFeature != null && !deviceFeature!!.isSupportSlowFeeding) {
            viewBinding.itemSlowFeeding.visibility = View.GONE
            return
        } else {
            TGLog.i(TAG, "receiveIOCtrlData isSupportSlowFeeding: " + deviceFeature?.isSupportSlowFeeding)
            viewBinding.itemSlowFeeding.visibility = View.VISIBLE
        }
        // The helper's camera is created with the listener before the state is requested, and the
        // user-facing switch listener is attached last.
        slowFeedingHelper.createCamera(deviceItem, getListener())
        slowFeedingHelper.getSlowFeed()
        viewBinding.itemSlowFeeding.setOnCheckedChangeListener(::onSlowFeedChanged)
    }

    private fun onSlowFeedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        slowFeedingHelper.setSlowFeed(isChecked)
    }

    private fun onSubmitClick() {
        viewModel.sendViewIntent(FeedTimingTasksViewIntent.BottomButtonClick)
    }

    /**
     * Created once on first use; setupTaskList and the list collector both reach it through
     * getTaskAdapter, so they always share one instance.
     */
    private val taskAdapter: BaseQuickAdapter<FeedTimingTaskItem, QuickViewHolder> by lazy {
        object : BaseQuickAdapter<FeedTimingTaskItem, QuickViewHolder>() {
            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: FeedTimingTaskItem?) {
                if (item == null) {
                    return
                }
                // The row layout's root must be a SettingItemSwitchViewEx, or this cast throws.
                val itemView = holder.itemView as SettingItemSwitchViewEx
                itemView.setText(item.time.shortTime())
                itemView.setMark(item.description)
                itemView.setDeleteMode(item.isCheckMode)
                itemView.setImageCheckState(item.isChecked)
                itemView.setChecked(item.isSwitched)
            }

            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                return QuickViewHolder(R.layout.layout_timing_tasks_item, parent).also { holder ->
                    val itemView = holder.itemView as SettingItemSwitchViewEx
                    // The listener is set once per holder, and it reads holder.layoutPosition only
                    // when the switch changes. A recycled holder therefore reports the row it
                    // currently shows, not the row it was created for.
                    itemView.setOnCheckedChangeListener { buttonView, isChecked ->
                        onItemSwitchChanged(holder, buttonView, isChecked)
                    }
                }
            }

            private fun onItemSwitchChanged(holder: QuickViewHolder, buttonView: CompoundButton, isChecked: Boolean) {
                viewModel.sendViewIntent(FeedTimingTasksViewIntent.TaskItemSwitchChanged(holder.layoutPosition, isChecked))
            }

        }.apply {
            // The click reports only the position; the view model resolves it against its own task
            // list.
            setOnItemClickListener { adapter, view, position ->
                viewModel.sendViewIntent(FeedTimingTasksViewIntent.TaskItemClick(position))
            }
        }
    }

    /**
     * Loaded from ObjectBox in initSlowFeeding, and later updated and saved by the listener when
     * the device reports its slow-feeding state.
     */
    private var deviceFeature: DeviceFeature? = null

    //慢食功能
    private val slowFeedingHelper = SlowFeedingHelper()
    /**
     * Lazy, so helper creation and destroy share one instance no matter which one asks first.
     */
    private val listener by lazy {
        object : OnICameraListener {
            override fun receiveUpdateConnectStates(state: Int) {
            }

            @Deprecated("Deprecated in Java")
            override fun receiveIOCtrlData(type: Int, data: ByteArray?) {
                when (type) {
                    // command response: command id followed by its result
                    AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT -> {
                        // Both values are little-endian ints: bytes 0–3 hold the command and bytes
                        // 4–7 the result. For example, bytes 01 00 00 00 read as 1.
                        val command = Packet.byteArrayToInt_Little(data, 0)
                        val result = Packet.byteArrayToInt_Little(data, 4)
                        TGLog.i(TAG, "receiveIOCtrlData result: $result")
                        if (command == SlowFeedingHelper.TCMD_FEEDER_SET_SLOW_FEED) {
                            TGLog.i(TAG, "receiveIOCtrlData command: $command result: $result")
                        }
                    }
                    // slow feeding state response
                    SlowFeedingHelper.TCMD_FEEDER_GET_SLOW_FEED_RETRUE -> {
                        val slowFeedState = Packet.byteArrayToInt_Little(data, 0)
                        TGLog.i(TAG, "receiveIOCtrlData state: $slowFeedState")
                        // Any reported state means the device supports slow feeding. The record is
                        // written back to the box, so the next initSlowFeeding reads the updated
                        // flag.
                        deviceFeature?.isSupportSlowFeeding = true
                        val deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature()
                        if (deviceFeatureBox != null && deviceFeature != null) {
                            deviceFeatureBox.put(deviceFeature!!)
                        }
                        // The view is changed only on the UI thread, so the switch update is
                        // posted there rather than run inside this callback.
                        TGThreadPool.executeOnUiThread {
                            setSlowFeedingChecked(slowFeedState)
                        }
                    }
                }
            }

            private fun setSlowFeedingChecked(stateValue: Int) {
                // The switch is checked only for a state of exactly 1; any other value unchecks
                // it.
                viewBinding.itemSlowFeeding.isChecked = stateValue == 1
            }
        }
    }

    /**
     * These getters expose the lazy properties, and the first call to each creates its instance.
     */
    @JvmName("taskAdapterInstance") private fun getTaskAdapter() = taskAdapter
    @JvmName("listenerInstance") private fun getListener() = listener
}
