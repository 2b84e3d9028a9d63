/*
 * Shows the waiting screen while a 4G device activates and mirrors a view model that works by
 * intents. It forwards resume, pause and banner scroll events to the view model, and draws
 * separate slices of its uiState: the loading text, an endlessly looping hint banner and a row of
 * dot indicators. One-shot uiEffect values move the user on to the failure, already-bound or
 * set-name screen, and this screen finishes each time. The observer is registered in init, so it
 * is in place before the first resume and the view model sees every resume and pause in order.
 */
package com.tg.app.activity.device.add.activate4g

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.base.ktx.addLifecycleObserver
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.util.findFirstVisibleItemPosition
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.noober.background.drawable.DrawableCreator
import com.tg.app.R
import com.tg.app.activity.device.add.ApSetNameActivity
import com.tg.app.activity.device.add.ReAddFaildActivity
import com.tg.app.databinding.ActivityActivate4gDeviceBinding
import com.tg.app.helper.ActivityHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import com.ixdevex.icam.core.common.ktx.onEach as onEachPair

@AndroidEntryPoint
class Activate4gDeviceActivity :
    Hilt_Activate4gDeviceActivity<ActivityActivate4gDeviceBinding, Activate4gDeviceViewModel>() {

    companion object {

        /**
         * Takes the top activity as the default context, so callers without a context can still
         * open the screen. The combined uuid-and-type string is passed on as the only extra.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            uuidAndType: String,
        ) {
            // putExtra returns the same Intent, so run yields the intent that is then started.
            val intent = Intent(context, Activate4gDeviceActivity::class.java).run {
                putExtra("arg_uuid_and_type", uuidAndType)
            }

            context.startActivity(intent)
        }

        /**
         * The active and inactive dot colours are parsed once, in the companion, and every
         * indicator rebuild reuses them.
         */
        private val ACTIVE_INDICATOR_COLOR = getParseColor("#F2F8FF")

        private val INACTIVE_INDICATOR_COLOR = getParseColor("#C0D9F3")
    }

    val viewModel: Activate4gDeviceViewModel by viewModels()

    override val bindingInflater:
                (LayoutInflater) -> ActivityActivate4gDeviceBinding
        get() = ActivityActivate4gDeviceBinding::inflate

    private val hintBannerAdapter by lazy {
        // Reports Int.MAX_VALUE items and wraps positions by modulo, so the user can keep swiping
        // in either direction without reaching an end.
        object : BaseQuickAdapter<HintBannerItem, QuickViewHolder>() {

            // Endless banner: positions wrap around the real items
            override fun getItemCount(items: List<HintBannerItem>): Int = Int.MAX_VALUE

            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int,
            ): QuickViewHolder = QuickViewHolder(
                R.layout.layout_activate_4g_device_hint_banner_item,
                parent,
            )

            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: HintBannerItem?,
            ) {
                // Maps the virtual adapter position onto the real list. With 3 items, position 7
                // gives 7 % 3 = 1, the second item. The item argument is ignored because it is
                // looked up with the unwrapped position.
                getItem(position % items.size)?.let {
                    holder.setText(R.id.title, it.title)
                        .setText(R.id.hint, it.hint)
                }
            }
        }
    }

    private val hintIndicatorAdapter by lazy {
        quickAdapter<HintIndicatorItem>(
            resId = R.layout.layout_activate_4g_device_hint_indicator_item,
            binder = { holder, _, item ->
                val textDpSize = getDpf(10)
                holder.itemView.background = DrawableCreator.Builder()
                    .setSolidColor(item.color)
                    .setSizeHeight(textDpSize)
                    .setSizeWidth(textDpSize)
                    .setCornersRadius(getDpf(5))
                    .build()
            },
        )
    }

    init {
        addLifecycleObserver(
            object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnResume)
                }

                override fun onPause(owner: LifecycleOwner) {
                    viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnPause)
                }
            },
        )
    }

    /**
     * Each collector watches only its own field, so a change to one field does not rebind views
     * that depend on another.
     */
    override fun onCollectUiState() {
        viewModel.uiState
            .distinctUntilChanged(Activate4gDeviceUiState::content)
            .onEach { viewBinding.loadingDescription.setText(it) }
            .launchInLifecycle(lifecycle)

        viewModel.uiState.distinctUntilChanged(Activate4gDeviceUiState::banner)
            .onEach { hintBannerAdapter.submitList(it) }
            .launchInLifecycle(lifecycle)

        // The position from the view model is a virtual adapter index, so the banner scrolls
        // smoothly forward without jumping back to the start.
        viewModel.uiState.distinctUntilChanged(Activate4gDeviceUiState::bannerPosition)
            .onEach { viewBinding.hintBanner.smoothScrollToPosition(it) }
            .launchInLifecycle(lifecycle)

        // Reacts when either the list or the position changes, so the dots stay in step both when
        // items arrive and when the page moves.
        viewModel.uiState.distinctUntilChanged(
            Activate4gDeviceUiState::banner,
            Activate4gDeviceUiState::bannerPosition,
        ).onEachPair { banner, bannerPosition ->
            val position = bannerPosition % banner.size
            hintIndicatorAdapter.submitList(
                banner.indices.map {
                    HintIndicatorItem(
                        if (it == position)
                            ACTIVE_INDICATOR_COLOR
                        else
                            INACTIVE_INDICATOR_COLOR,
                    )
                },
            )
        }.launchInLifecycle(lifecycle)
    }

    /**
     * Every navigation effect finishes this screen after starting the next one, so back navigation
     * never returns to the activation wait.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach {
                when (it) {
                    is Activate4gDeviceUiEffect.NavAddedFailure -> {
                        ActivityHelper.gotoAddFailedActivity(
                            this,
                            it.deviceType,
                            it.deviceUUID,
                            false,
                        )
                        finish()
                    }

                    is Activate4gDeviceUiEffect.NavBeenBound -> {
                        startActivity(
                            Intent(this, ReAddFaildActivity::class.java)
                                .putExtra("wifi_uuid", it.deviceUUID),
                        )
                        finish()
                    }

                    is Activate4gDeviceUiEffect.NavDeviceSetName -> {
                        val intent = Intent(baseContext, ApSetNameActivity::class.java)
                        intent.putExtra("device_id", it.bindResult.deviceId)
                        intent.putExtra("device_uuid", it.deviceUUID)
                        intent.putExtra("authStatus", it.bindResult.authStatus)
                        // The device type sent to the naming screen is always this fixed value,
                        // whatever type came in at launch.
                        intent.putExtra("device_type", "drsim")
                        intent.putExtra("device_iccid", it.bindResult.iccId)
                        intent.putExtra("sim_NOTICE", it.bindResult.isNoticeFreeCombo)
                        startActivity(intent)
                        finish()
                    }
                }
            }
            .launchInLifecycle(lifecycle)
    }

    /**
     * Setup runs after super.onCreate, so viewBinding and titleBar are already available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupStatusBar()
        setupHintBanner()
    }

    private fun setupStatusBar() {
        // The same colour is used for the status bar and the title bar, so the two look like one
        // band.
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.setBackgroundColor(statusBarColor)
    }

    private fun setupHintBanner() {
        viewBinding.hintBanner.apply {
            setHasFixedSize(true)
            // Paging snaps the banner to one whole hint per swipe, so the first visible position
            // is the page that has settled.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = hintBannerAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // Reports the settled page when scrolling stops. The view model can then
                        // go on from that page, for example after the user has swiped by hand.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            val position = recyclerView.layoutManager!!
                                .findFirstVisibleItemPosition()
                            viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnBannerIdle(position))
                        }

                        // Lets the view model know the user has taken over the banner while a drag
                        // is in progress.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            viewModel.sendViewIntent(Activate4gDeviceViewIntent.OnBannerDragging)
                        }
                    }
                }

            })
        }
        viewBinding.hintIndicator.apply {
            setHasFixedSize(true)
            adapter = hintIndicatorAdapter
            addItemDecoration(
                DividerItemColorDecoration(
                    context = context,
                    dividerHeight = getDp(10),
                    orientation = RecyclerView.HORIZONTAL,
                    showLastDivider = false,
                ),
            )
            // Horizontal scrolling is turned off so the dots stay fixed and only follow the
            // banner.
            layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {

                override fun canScrollHorizontally(): Boolean = false

            }
        }
    }

}
