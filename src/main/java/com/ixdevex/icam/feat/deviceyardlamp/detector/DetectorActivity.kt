/*
 * Lets the user turn detection on or off for one device through two tap-only rows, driven by
 * DetectorViewModel. Startup and taps are sent to the view model as DetectorViewIntent values. The
 * screen never changes its own check state; it redraws from the DetectorUiState collected in
 * onCollectUiState. The device uuid comes from the launching intent and is passed on only in
 * OnInitialize, because OnCheckStatus carries just a boolean. Toast effects from the same view
 * model are shown as they arrive.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.mapSingleWithChanged
import com.ixdevex.icam.feat.deviceyardlamp.R
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampDetectorBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterIsInstance

@AndroidEntryPoint
class DetectorActivity : Hilt_DetectorActivity<ActivityLampDetectorBinding, DetectorViewModel>() {

    companion object {

        private const val ARG_DEVICE_UUID = "arg_device_uuid"

        fun starter(context: Context = ActivityUtils.getTopActivity(), uuid: String) {
            context.run {
                Intent(this, DetectorActivity::class.java).apply {
                    putExtra(ARG_DEVICE_UUID, uuid)
                }.also {
                    startActivity(it)
                }
            }
        }

    }

    val viewModel: DetectorViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityLampDetectorBinding =
        ActivityLampDetectorBinding::inflate

    private val uuid: String by StringExtras(ARG_DEVICE_UUID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
        setupSwitches()
        // This is the only intent that carries the uuid; the OnCheckStatus intents sent by the
        // rows hold just the boolean.
        viewModel.setIntent(DetectorViewIntent.OnInitialize(uuid))
    }

    private fun setupTitleBar() {
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.run {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(R.string.detection_on_light_setting_title))
        }
    }

    override fun onCollectUiState() {
        viewModel.uiState.run {
            // A status of 1 checks the open row and 0 checks the close row; any other value, such
            // as -1, leaves both rows unchecked.
            mapSingleWithChanged(DetectorUiState::status)
                .launchIn(lifecycle) { status ->
                    viewBinding.open.setChecked(status == 1)
                    viewBinding.close.setChecked(status == 0)
                }
            mapSingleWithChanged(DetectorUiState::isLoadingShowing)
                .launchIn(lifecycle) { showing -> if (showing) showLoading(delayMillis = 1000L) else hideLoading() }
        }
    }

    /**
     * Only Toast effects are handled here; every other DetectorUiEffect type is dropped by the
     * filter.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .filterIsInstance<DetectorUiEffect.Toast>()
            .launchIn(lifecycle) { toast -> showToast(toast.msg) }
    }

    // The check boxes only reflect the state; taps on the whole item send the intent.
    private fun setupSwitches() {
        viewBinding.open.run {
            // Turning off both clickable and enabled stops the box from toggling itself, so its
            // check mark changes only through setChecked from the status flow.
            mCheckBox.isClickable = false
            mCheckBox.isEnabled = false
            // A tap on the whole row asks for status on, but the row shows as checked only once
            // the view model emits status 1.
            setOnClickListener { viewModel.setIntent(DetectorViewIntent.OnCheckStatus(true)) }
        }
        viewBinding.close.run {
            mCheckBox.isClickable = false
            mCheckBox.isEnabled = false
            setOnClickListener { viewModel.setIntent(DetectorViewIntent.OnCheckStatus(false)) }
        }
    }

}
