/*
 * Shows a battery-powered device's list of scheduled work tasks and lets the user add, open,
 * toggle or bulk-delete them. All clicks, switch changes, back presses and detail-screen results
 * are sent to BatteryWorkTasksViewModel as view intents. The activity redraws itself from slices
 * of the ViewModel's UI state and reacts to its one-shot effects: navigation, toast, or finishing
 * with the edited BatteryWorkMode. The caller receives that edited mode through the activity
 * result.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.zaldefen.view.SettingItemSwitchViewEx
import com.ixdevex.icam.core.base.app.AppActivity
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.common.ktx.parseColor
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksUiEffect.Finish
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksUiEffect.NavTaskDetails
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksUiEffect.Toast
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewIntent.BottomButtonClick
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewIntent.DetailsResult
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewIntent.TaskItemClick
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewIntent.TaskItemSwitchChanged
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewIntent.TitleLeftButtonClick
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewIntent.TitleRightButtonClick
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryWorkTasksBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import com.ixdevex.icam.core.common.ktx.onEach

@AndroidEntryPoint
class BatteryWorkTasksActivity : Hilt_BatteryWorkTasksActivity<
        ActivityBatteryWorkTasksBinding,
        BatteryWorkTasksViewModel>() {

    companion object {
        /**
         * Opens this screen for a result, passing the device and its current work mode as extras;
         * when no context is given, the current top activity is used.
         */
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            batteryWorkMode: BatteryWorkMode,
        ) {
            // The caller reads the edited mode back from the Finish effect's result intent, which
            // uses the same "arg_battery_work_mode" key.
            context.startActivityForResult(
                Intent(context, BatteryWorkTasksActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
                    .putExtra("arg_battery_work_mode", batteryWorkMode),
                REQUEST_CODE_ADD_WORK_TASK
            )
        }

        private const val REQUEST_CODE_ADD_WORK_TASK = 1
    }

    val viewModel: BatteryWorkTasksViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> ActivityBatteryWorkTasksBinding =
        ActivityBatteryWorkTasksBinding::inflate

    /**
     * The list, title bar and button are wired here. State and effects are collected through the
     * onCollect callbacks of AppActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTaskList()
        initTitleBar()
        initSubmitButton()
    }

    // RecyclerView 配置
    private fun initTaskList() {
        viewBinding.taskList.apply {
            // Reading mTaskAdapter here is what first creates the lazy adapter, so declaring it
            // lower in the class is fine.
            adapter = mTaskAdapter
            setHasFixedSize(true)
            addItemDecoration(
                DividerItemColorDecoration(
                    this@BatteryWorkTasksActivity,
                    10.dp,
                    showLastDivider = false
                )
            )
        }
    }

    // 标题栏配置
    private fun initTitleBar() {
        // The status bar colour is set first and then reused as the title bar background, so the
        // two always match.
        statusBarColor = "#DDEDFE".parseColor
        val titleBar = titleBar
        titleBar.setTitle(R.string.work_mode_plan.resStr)
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                viewModel.sendViewIntent(TitleLeftButtonClick)
            }

            override fun onRightClick(titleBar: TitleBar?) {
                viewModel.sendViewIntent(TitleRightButtonClick)
            }

            override fun onTitleClick(titleBar: TitleBar?) {
                super.onTitleClick(titleBar)
            }
        })
    }

    // 底部按钮
    private fun initSubmitButton() {
        viewBinding.submit.setOnClickListener {
            viewModel.sendViewIntent(BottomButtonClick)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK intents that carry a BatteryWorkMode under the shared key are forwarded.
        // Cancelled results, or results without that extra, are silently ignored.
        if (resultCode == RESULT_OK) {
            data?.getParcelableExtra<BatteryWorkMode>("arg_battery_work_mode")?.let {
                viewModel.sendViewIntent(DetailsResult(it))
            }
        }
    }

    override fun onCollectUiEffect() {
        // Effects are one-shot events. Each one is handled once while the lifecycle is active, not
        // redrawn from state.
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is NavTaskDetails -> BatterWorkTaskDetailsActivity.start(
                    deviceItem = effect.deviceItem,
                    batteryWorkMode = effect.batteryWorkMode,
                    updatePosition = effect.updatePosition
                )

                is Finish -> {
                    // The result goes back under the same key that start() used, so the caller can
                    // read it the way onActivityResult reads results here.
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("arg_battery_work_mode", effect.batteryWorkMode)
                    })
                    finish()
                }

                is Toast -> showToast(effect.msg)
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        val uiState = viewModel.uiState

        // 编辑模式或列表变化时更新标题栏图标
        uiState.distinctUntilChanged(
            BatteryWorkTasksUiState::isMaintained,
            BatteryWorkTasksUiState::taskList
        ).onEach { isMaintained, taskList ->
            titleBar.setLeftIcon(
                if (isMaintained) {
                    R.drawable.ic_brirolin_global_icon_close_lockbell
                } else {
                    R.drawable.ic_back_arrow
                }
            )
            titleBar.setRightIcon(
                if (isMaintained) {
                    if (taskList.isCheckedAll()) {
                        R.drawable.ic_brirolin_global_icon_radio_btn_yes
                    } else {
                        R.drawable.ic_brirolin_global_common_unselected
                    }
                } else {
                    R.drawable.ic_brirolin_global_icon_delete
                }
            )
        }.launchInLifecycle(lifecycle)

        // 更新数据到列表上
        uiState.distinctUntilChanged(BatteryWorkTasksUiState::taskList).onEach {
            // Every distinct taskList is handed to the adapter, so item check and switch states
            // come only from state, never from local view changes.
            mTaskAdapter.submitList(it)
        }.launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(
            BatteryWorkTasksUiState::isLoading,
            BatteryWorkTasksUiState::taskList
        ).onEach { isLoading, taskItems ->
            val isShowEmptyView = !isLoading && taskItems.isEmpty()
            viewBinding.apply {
                taskList.isInvisible = isShowEmptyView
                emptyHint.isInvisible = !isShowEmptyView
            }
        }.launchInLifecycle(lifecycle)

        // One button serves both modes. Example: in maintain mode with nothing checked,
        // haveChecked() is false, so the button shows the delete-selected text on a red
        // background, disabled at alpha 0.4. Outside maintain mode it is always enabled "add" at
        // full alpha.
        uiState.distinctUntilChanged(
            BatteryWorkTasksUiState::isMaintained,
            BatteryWorkTasksUiState::taskList
        ).onEach { isMaintained, taskList ->

            val resId = if (isMaintained) {
                R.string.message_delete_selected
            } else {
                R.string.add
            }

            val isEnable = if (isMaintained) {
                taskList.haveChecked()
            } else {
                true
            }
            val alpha = if (isEnable) 1.0F else 0.4F

            val bgResId = if (isMaintained) {
                R.drawable.global_rounded_btn_red_background
            } else {
                R.drawable.global_rounded_btn_background

            }

            viewBinding.submit.apply {
                setText(resId)
                this.isEnabled = isEnable
                this.alpha = alpha
                setBackgroundResource(bgResId)
            }
        }.launchInLifecycle(lifecycle)

        // The loading dialog follows isLoading exactly, being shown and hidden only when the flag
        // changes.
        uiState.distinctUntilChanged(BatteryWorkTasksUiState::isLoading)
            .onEach {
                if (it) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.launchInLifecycle(lifecycle)
    }


    /**
     * Rows are SettingItemSwitchViewEx views, bound purely from WorkTaskItem fields: time range,
     * description, delete-mode checkbox, checkbox state and switch state.
     */
    private val mTaskAdapter by lazy {
        object : BaseQuickAdapter<WorkTaskItem, QuickViewHolder>() {

            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: WorkTaskItem?
            ) {
                // A null item leaves the row unbound.
                item ?: return
                val settingItemView = holder.itemView as SettingItemSwitchViewEx
                settingItemView.setText(item.timeRange.toShortString())
                settingItemView.setMark(item.getDescription())
                settingItemView.setDeleteMode(item.isCheckMode)
                settingItemView.setImageCheckState(item.isChecked)
                settingItemView.setChecked(item.isSwitched)
            }

            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                val holder = QuickViewHolder(R.layout.layout_work_tasks_item, parent)
                val settingItemView = holder.itemView as SettingItemSwitchViewEx
                    // The listener is attached once per view holder, not on every bind. It reads
                    // holder.layoutPosition when the switch changes, so a recycled or moved row
                    // still reports its current position.
                    settingItemView.setOnCheckedChangeListener { _, isSwitched ->
                        viewModel.sendViewIntent(
                            TaskItemSwitchChanged(holder.layoutPosition, isSwitched)
                        )
                    }
                return holder
            }
        }.apply {
            // A row tap sends only its position; the ViewModel decides whether this toggles a
            // checkbox in maintain mode or opens task details.
            setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(TaskItemClick(position))
            }
        }
    }

    /**
     * android：onBackPressed已被弃用. 回调 OnBackPressed()
     */
    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("viewModel.sendViewIntent(viewIntent = BatteryWorkTasksViewIntent.OnBackground)")
    )
    /**
     * super is not called, so back never closes the screen directly. The ViewModel handles
     * OnBackground, and the screen closes only through a Finish effect.
     */
    override fun onBackPressed() {
        viewModel.sendViewIntent(BatteryWorkTasksViewIntent.OnBackground)
    }

}
