/*
 * Shows the details screen for a simple feeder device: a title bar with the device name, a list of
 * portion-count options, and buttons for manual feeding, timing tasks and feed records. Every user
 * action becomes a SimpleFeederDetailsViewIntent sent to the view model, so the activity never
 * changes screen state itself. The activity collects the view model's uiState to update the feed
 * button, the loading indicator and the options list, and it collects uiEffect to navigate or show
 * toasts. The DeviceItem comes from the Parcelable extra that start puts into the launching
 * Intent.
 */
package com.ixdevex.icam.feat.device_feed.simple

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.base.app.AppActivity
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableExtras
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.databinding.ActivitySimpleFeederDetailsBinding
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity
import com.noober.background.drawable.DrawableCreator
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class SimpleFeederDetailsActivity :
    Hilt_SimpleFeederDetailsActivity<ActivitySimpleFeederDetailsBinding, SimpleFeederDetailsViewModel>() {

    /**
     * Backs getViewModel, which the base class and every click handler call to reach the same view
     * model instance.
     */
    private val viewModelDelegate = viewModels<SimpleFeederDetailsViewModel>()

    /**
     * DeviceItem() is given to ParcelableExtras as the default value for ARG_DEVICE_ITEM.
     */
    private val deviceItem: DeviceItem by ParcelableExtras(ARG_DEVICE_ITEM, DeviceItem())

    /**
     * Lazy, so the adapter is first built when setupCopiesOptions runs. By then the activity is
     * created and getViewModel can be called from the click listener.
     */
    private val copiesAdapterDelegate by lazy {
        object : BaseQuickAdapter<CopiesItem, QuickViewHolder>() {

            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): QuickViewHolder {
                return QuickViewHolder(R.layout.layout_feed_copies_item, parent)
            }

            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: CopiesItem?
            ) {
                // A null item leaves the recycled holder's old text and background in place.
                item ?: return
                holder.setText(R.id.number, item.copies.toString())
                // A selected option gets a filled rounded shape. An unselected one gets only a 1dp
                // outline with the same 10dp corner radius.
                val shape = if (item.isSelected) {
                    DrawableCreator.Builder()
                        .setCornersRadius(10.getDpf())
                        .setSolidColor("#3BBEFF".getParseColor())
                        .build()
                } else {
                    DrawableCreator.Builder()
                        .setCornersRadius(10.getDpf())
                        .setStrokeColor("#DDEDFE".getParseColor())
                        .setStrokeWidth(1.getDpf())
                        .build()
                }

                // Both labels use this colour: white on the filled background and dark text on the
                // outlined one.
                val color = if (item.isSelected) Color.WHITE else "#0E1012".getParseColor()

                holder.itemView.background = shape
                holder.setTextColor(R.id.number, color)
                holder.setTextColor(R.id.copiesText, color)
            }
        }.apply {
            // Only the position is sent. The view model decides which option becomes selected and
            // emits a new copiesOptions list.
            setOnItemClickListener { _, _, position ->
                getViewModel().sendViewIntent(
                    SimpleFeederDetailsViewIntent.CopiesItemClick(position)
                )
            }
        }
    }

    private fun setupTitleBar() {
        // The title bar reuses the transparent status bar colour, so the window background set in
        // onCreate shows behind both.
        statusBarColor = Color.TRANSPARENT
        titleBar.apply {
            title = deviceItem.name
            setBackgroundColor(statusBarColor)
        }
    }

    private fun setupClickListeners() {
        viewBinding.feedButton.setOnClickListener {
            getViewModel().sendViewIntent(
                SimpleFeederDetailsViewIntent.ManualFeedingClick
            )
        }
        viewBinding.timingsButton.setOnClickListener {
            getViewModel().sendViewIntent(
                SimpleFeederDetailsViewIntent.TimingButtonClick
            )
        }
        viewBinding.recordsButton.setOnClickListener {
            getViewModel().sendViewIntent(
                SimpleFeederDetailsViewIntent.RecordsButtonClick
            )
        }
    }

    private fun setupCopiesOptions() {
        viewBinding.copiesOptions.apply {
            setHasFixedSize(true)
            adapter = copiesAdapterDelegate
            addItemDecoration(
                DividerItemColorDecoration(
                    context,
                    5.getDp()
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, where the base class presumably inflates the binding,
        // and before the setup calls that use viewBinding and titleBar.
        window.setBackgroundDrawableResource(R.drawable.layer_list_feeder_background)

        setupTitleBar()
        setupCopiesOptions()
        setupClickListeners()
    }

    override fun onCollectUiEffect() {
        getViewModel().uiEffect.onEach {
            when (it) {
                is SimpleFeederDetailsUiEffect.NavTiming -> {
                    FeedTimingTasksActivity.start(deviceItem = it.deviceItem, feedConfig = it.feedConfig)
                }
                is SimpleFeederDetailsUiEffect.NavRecords -> {
                    TGBusiness.getAppModule().launchFeedRecords(this, it.deviceItem)
                }
                is SimpleFeederDetailsUiEffect.Toast -> {
                    showToast(it.msg)
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        getViewModel().uiState.apply {
            // Each distinctUntilChanged selector reacts to one field only. For example, a change
            // in isLoading does not resubmit the options list.
            distinctUntilChanged(SimpleFeederDetailsUiState::deviceOnline).onEach {
                // When the device is offline the feed button is dimmed to 40% opacity. Its click
                // listener stays attached, and the view model handles the intent.
                viewBinding.feedButton.alpha = if (it) 1f else .4f
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(SimpleFeederDetailsUiState::isLoading).onEach {
                if (it) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.launchInLifecycle(lifecycle)

            distinctUntilChanged(SimpleFeederDetailsUiState::copiesOptions).onEach {
                // Each new copiesOptions list replaces the adapter's whole list, including the
                // selection flags that onBindViewHolder reads.
                copiesAdapterDelegate.submitList(it)
            }.launchInLifecycle(lifecycle)
        }
    }

    fun getViewModel(): SimpleFeederDetailsViewModel {
        return viewModelDelegate.value
    }


    companion object {
        private const val ARG_DEVICE_ITEM: String = "arg_device_item"

        /**
         * When no context is passed, the top activity from ActivityUtils is used.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem
        ) {
            val intent = Intent(context, SimpleFeederDetailsActivity::class.java).apply {
                putExtra(ARG_DEVICE_ITEM, deviceItem)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The base class uses this function reference to inflate the layout into viewBinding.
     */
    override val bindingInflater: (LayoutInflater) -> ActivitySimpleFeederDetailsBinding get() {
        return ActivitySimpleFeederDetailsBinding::inflate
    }
}
