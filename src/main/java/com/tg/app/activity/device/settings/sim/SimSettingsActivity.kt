/*
 * A 4G device's SIM cards: which one is in use (built-in or external) and each card's ICCID and
 * carrier. Picking the other card asks the view model to switch the device to it; the pick is
 * undone when the switch fails. Opened from the settings hub with the device under "arg_device_item".
 */
package com.tg.app.activity.device.settings.sim

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.mvi2.MviAppTitleActivity
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.deviceconfig.sim.DeviceSimRepository
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimInfo
import com.tg.app.R
import com.tg.app.databinding.ActivitySimSettingsBinding
import com.tg.data.bean.DeviceItem
import kotlinx.coroutines.flow.onEach

class SimSettingsActivity : MviAppTitleActivity<ActivitySimSettingsBinding, SimSettingsViewModel>() {

    // The app's Hilt component has no binding for this view model, so it is built here.
    private val viewModel: SimSettingsViewModel by viewModels {
        viewModelFactory {
            initializer {
                val deviceClient = DeviceClient()
                SimSettingsViewModel(
                    createSavedStateHandle(), DeviceSimRepository(deviceClient),
                    getSharedPreferences(PREFS, Context.MODE_PRIVATE), deviceClient
                )
            }
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivitySimSettingsBinding =
        ActivitySimSettingsBinding::inflate

    companion object {
        const val PREFS = "sim_settings"

        @JvmStatic
        fun start(context: Context, deviceItem: DeviceItem) {
            context.startActivity(Intent(context, SimSettingsActivity::class.java).putExtra("arg_device_item", deviceItem))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.title = getString(R.string.sim_settings_title)
        viewBinding.simInternal.setOnClickListener { switchTo(true) }
        viewBinding.simExternal.setOnClickListener { switchTo(false) }
    }

    // The intent names the card in use, which the device switches away from.
    private fun switchTo(isInternal: Boolean) {
        if (isInternal != viewModel.state.isInternalCardSelected) {
            viewModel.sendViewIntent(SimSettingsViewIntent.SwitchSimCard(viewModel.state.isInternalCardSelected))
        }
    }

    private fun showSelected(isInternal: Boolean) {
        viewBinding.simInternal.isChecked = isInternal
        viewBinding.simExternal.isChecked = !isInternal
    }

    private fun info(card: DeviceSimInfo) =
        getString(R.string.sim_card_info, card.iccId.ifEmpty { "-" }, card.carrierName.ifEmpty { "-" })

    override fun onCollectUiState() {
        with(viewModel.uiState) {
            distinctUntilChanged(SimSettingsUiState::isInternalCardSelected).onEach {
                showSelected(it)
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(SimSettingsUiState::internalCardInfo).onEach {
                viewBinding.simInternalInfo.text = info(it)
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(SimSettingsUiState::externalCardInfo).onEach {
                viewBinding.simExternalInfo.text = info(it)
            }.launchInLifecycle(lifecycle)
            // The cards can't be picked while a switch is under way.
            distinctUntilChanged(SimSettingsUiState::isSwitchLoading).onEach {
                viewBinding.simInternal.isEnabled = !it
                viewBinding.simExternal.isEnabled = !it
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(SimSettingsUiState::isLoading).onEach {
                if (it) showLoading() else hideLoading()
            }.launchInLifecycle(lifecycle)
        }
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is SimSettingsEffect.BottomToast -> showToast(it.msg)
                SimSettingsEffect.RestoreSwitchState -> showSelected(viewModel.state.isInternalCardSelected)
            }
        }.launchInLifecycle(lifecycle)
    }
}
