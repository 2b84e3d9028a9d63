/*
 * Shows the timing tasks for one device and leaves every decision to TimingTasksViewModel through
 * an intent, state and effect loop. Taps on the title bar, list items and the bottom button are
 * sent as TimingTasksViewIntent values, and so is every resume. The view model replies with
 * uiState, whose fields are split out to the title bar icons, the submit button, the task list and
 * the loading indicator. It also replies with one-off uiEffects that open the details screen, show
 * a toast or finish. The device uuid comes from the launching intent and travels with each resume
 * and navigation.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.base.app.AppActivity
import com.ixdevex.icam.core.base.ktx.addLifecycleObserver
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.mapPairWithChanged
import com.ixdevex.icam.core.common.ktx.mapSingleWithChanged
import com.ixdevex.icam.core.common.ktx.mapTripleWithChanged
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.deviceyardlamp.R
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampTimingTasksBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterIsInstance

@AndroidEntryPoint
class TimingTasksActivity : Hilt_TimingTasksActivity<ActivityLampTimingTasksBinding, TimingTasksViewModel>() {

    companion object {
        private const val ARG_DEVICE_UUID = "arg_device_uuid"

        /**
         * Callers usually pass only the uuid, and the context then defaults to whichever activity
         * is on top. The uuid is stored under ARG_DEVICE_UUID so the uuid delegate below can read
         * it back.
         */
        fun starter(context: Context = ActivityUtils.getTopActivity(), uuid: String) {
            val intent = Intent(context, TimingTasksActivity::class.java)
            intent.putExtra(ARG_DEVICE_UUID, uuid)
            context.startActivity(intent)
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityLampTimingTasksBinding
        get() = ActivityLampTimingTasksBinding::inflate

    val viewModel: TimingTasksViewModel by viewModels()

    /**
     * Built lazily, on first use in setupTaskList. A click sends only the adapter position, and
     * the view model works out which task that is.
     */
    private val taskAdapter: TaskAdapter by lazy {
        TaskAdapter(TaskDiffCallback(), this).apply {
            setHasStableIds(true)
            setOnItemClickListener { _, _, position ->
                viewModel.setIntent(TimingTasksViewIntent.OnItemClick(position))
            }
        }
    }

    /**
     * Read from the intent extras under the same key that starter writes.
     */
    private val uuid by StringExtras(ARG_DEVICE_UUID)

    /**
     * Registered in init so the observer is attached before any lifecycle event. Every resume,
     * including a return from the details screen, sends a new OnResume carrying the uuid.
     */
    init {
        addLifecycleObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                viewModel.setIntent(TimingTasksViewIntent.OnResume(uuid))
            }
        })
    }

    private fun setupTitleBar() {
        // The parsed colour is stored as the status bar colour and then reused, so the title bar
        // background matches it.
        statusBarColor = "#DDEDFE".getParseColor()
        titleBar.apply {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(R.string.timing_time_title))
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    // The default handling still runs first. The view model decides what each side
                    // means, because the icons themselves come from state.
                    super.onLeftClick(titleBar)
                    viewModel.setIntent(TimingTasksViewIntent.OnTitleBarLeftClick)
                }

                override fun onRightClick(titleBar: TitleBar?) {
                    super.onRightClick(titleBar)
                    viewModel.setIntent(TimingTasksViewIntent.OnTitleBarRightClick)
                }
            })
        }
    }

    private fun setupTaskList() {
        viewBinding.taskList.run {
            setHasFixedSize(true)
            // With no item animator, list updates from submitList appear without change
            // animations.
            itemAnimator = null
            addItemDecoration(
                DividerItemColorDecoration(
                    context,
                    10.getDp()
                )
            )
            adapter = taskAdapter
        }
    }

    private fun setupSubmitButton() {
        viewBinding.submit.setOnClickListener {
            viewModel.setIntent(TimingTasksViewIntent.OnBottomBtnClicked)
        }
    }

    /**
     * Each effect type gets its own lifecycle-bound collector, filtered from the same uiEffect
     * flow.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .filterIsInstance<TimingTasksUiEffect.NavTimingDetail>()
            .launchIn(lifecycle) {
                TimingDetailsActivity.starter(
                    uuid = uuid,
                    tasks = it.tasks,
                    target = it.targetIndex,
                )
            }
        viewModel.uiEffect
            .filterIsObject(TimingTasksUiEffect.Finish)
            .launchIn(lifecycle) {
                finish()
            }
        viewModel.uiEffect
            .filterIsInstance<TimingTasksUiEffect.Toast>()
            .launchIn(lifecycle) {
                showToast(it.msg)
            }
    }

    override fun onCollectUiState() {
        // Each collector selects only the fields it renders, so the title bar, button, list and
        // loading views are updated independently of each other.
        viewModel.uiState
            .mapPairWithChanged(
                TimingTasksUiState::titleBarLeftIconRes,
                TimingTasksUiState::titleBarRightIconRes,
            ).launchIn(lifecycle) { leftIconRes, rightIconRes ->
                titleBar.run {
                    setLeftIcon(leftIconRes)
                    setRightIcon(rightIconRes)
                }
            }
        viewModel.uiState
            .mapTripleWithChanged(
                TimingTasksUiState::submitTextRes,
                TimingTasksUiState::submitEnabled,
                TimingTasksUiState::submitBackgroundRes,
            ).launchIn(lifecycle) { submitTextRes, submitEnabled, submitBgRes ->
                viewBinding.submit.run {
                    setText(submitTextRes)
                    isEnabled = submitEnabled
                    // A disabled button is also dimmed to 40% alpha, so it looks inactive and not
                    // just unclickable.
                    alpha = if (submitEnabled) 1.0f else 0.4f
                    setBackgroundResource(submitBgRes)
                }
            }
        viewModel.uiState
            .mapPairWithChanged(
                TimingTasksUiState::tasksList,
                TimingTasksUiState::showEmptyHint,
            ).launchIn(lifecycle) { tasksList, showEmptyHint ->
                viewBinding.taskList.visibility = if (tasksList.isEmpty()) View.INVISIBLE else View.VISIBLE
                // The hint shows only when both conditions hold. For example, an empty list with
                // showEmptyHint false leaves both views hidden.
                viewBinding.emptyHint.visibility = if (tasksList.isEmpty() && showEmptyHint) View.VISIBLE else View.GONE
                taskAdapter.submitList(tasksList)
            }
        viewModel.uiState
            .mapSingleWithChanged(TimingTasksUiState::loadingState)
            .launchIn(lifecycle) {
                // The request passes a 1000 ms delay to showLoading, while hideLoading is called
                // directly.
                if (it) {
                    showLoading(delayMillis = 1000L)
                } else {
                    hideLoading()
                }
            }
    }

    /**
     * Only listeners and list setup happen here; everything the views display comes from the state
     * collectors.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
        setupTaskList()
        setupSubmitButton()
    }
}
