/*
 * Shows a screen listing Bluetooth devices found by a scan, with hints and dialogs for turning on
 * Bluetooth and granting scan permissions. Every user tap, lifecycle change and system check
 * result goes to the view model as an intent, and the activity only renders what comes back. Ui
 * state drives hint visibility, the two bottom dialogs and the device list. One-off ui effects ask
 * the activity to read Bluetooth or permission status, open settings, request permissions or
 * navigate to Wi-Fi setup. Results of those system calls return as further intents, so control
 * loops from intent to effect to platform call and back to intent.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.util.addOnDebouncedChildClick
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.widget.dialog.AlertBottomDialog
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.device_manage.R
import com.ixdevex.icam.feat.device_manage.databinding.ActivityBluetoothSanDeviceBinding
import com.inuker.bluetooth.library.ClientManager
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class BluetoothSanDeviceActivity : Hilt_BluetoothSanDeviceActivity<ActivityBluetoothSanDeviceBinding, BluetoothSanDeviceViewModel>() {
    /**
     * Scoped to this activity and handed to the base class through getViewModel, so both share one
     * instance.
     */
    val viewModel: BluetoothSanDeviceViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> ActivityBluetoothSanDeviceBinding
        get() = ActivityBluetoothSanDeviceBinding::inflate

    /**
     * Lazy, so the adapter and its click handler are built when setupDeviceList first attaches it.
     * Only taps on the startAppend child are forwarded, debounced, and only the position is sent;
     * the view model maps it to a device.
     */
    private val bluetoothDeviceListAdapter by lazy {
        BluetoothDeviceListAdapter().apply {
            addOnDebouncedChildClick(id = R.id.startAppend) { _, _, position ->
                viewModel.setIntent(intent = BluetoothSanDeviceIntent.ItemClick(position = position))
            }
        }
    }

    /**
     * Registered as a field initializer, so registration happens during construction as the result
     * API requires. The result is ignored: on return, onResume sends OnResume again and
     * re-registers the Bluetooth listener.
     */
    private val systemSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    /**
     * The positive button only reports the click; showing and hiding follow
     * launchSystemBluetoothDialogShowing in ui state.
     */
    private val systemBluetoothDialog by lazy {
        AlertBottomDialog.Builder()
            .setMessage(message = R.string.scan_start_bluetooth_dialog_msg.getResStr())
            .setPositiveButton(text = R.string.btn_message_open.getResStr()) {
                viewModel.setIntent(intent = BluetoothSanDeviceIntent.LaunchSystemBluetoothClick)
            }
            .setNegativeButton(text = R.string.dialog_cancel.getResStr()) {
                it.dismiss()
            }.build()
            .apply {
                // Cancel only dismisses, so this callback is what tells the view model the dialog
                // has closed, keeping the showing flag in step with the screen.
                onDisappear = {
                    viewModel.setIntent(intent = BluetoothSanDeviceIntent.LaunchSystemBluetoothDialogDismissed)
                }
            }
    }

    /**
     * Same pattern as the Bluetooth dialog, driven by launchScanPermissionDialogShowing.
     */
    private val scanPermissionDialog by lazy {
        AlertBottomDialog.Builder()
            .setMessage(message = R.string.scan_start_permission_dialog_msg.getResStr())
            .setPositiveButton(text = R.string.btn_message_open.getResStr()) {
                viewModel.setIntent(intent = BluetoothSanDeviceIntent.LaunchScanPermissionClick)
            }
            .setNegativeButton(text = R.string.dialog_cancel.getResStr()) {
                it.dismiss()
            }.build()
            .apply {
                onDisappear = {
                    viewModel.setIntent(intent = BluetoothSanDeviceIntent.LaunchScanPermissionDialogDismissed)
                }
            }
    }

    /**
     * One lazy instance, so the register call in onResume and the unregister call in onPause act
     * on the same object.
     */
    private val bluetoothStateListener by lazy {
        object : BluetoothStateListener() {
            override fun onBluetoothStateChanged(openOrClosed: Boolean) {
                viewModel.setIntent(intent = BluetoothSanDeviceIntent.SystemBluetoothState(state = openOrClosed))
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity()) {
            context.startActivity(Intent(context, BluetoothSanDeviceActivity::class.java))
        }
    }

    /**
     * Runs during construction, before onCreate, so the observer sees the very first onResume.
     */
    init {
        registerLifecycleObserver()
    }

    private fun setupTitleBar() {
        "#DDEDFE".getParseColor().apply {
            statusBarColor = this
            titleBar.setBackgroundColor(this)
        }
        titleBar.setTitle(R.string.bluetooth_list_title.getResStr())
    }

    /**
     * Results are reported as 0 for granted and -1 for denied, the same encoding the permission
     * check effect uses and that onCollectUiState treats as granted only when 0.
     */
    private fun requestPermissions(permissions: Array<String>) {
        PermissionUtils
            .permission(*permissions)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    viewModel.setIntent(intent = BluetoothSanDeviceIntent.ScanPermissionState(state = 0))
                }

                override fun onDenied() {
                    viewModel.setIntent(intent = BluetoothSanDeviceIntent.ScanPermissionState(state = -1))
                }
            })
            .request()
    }

    /**
     * Launched through systemSettingLauncher rather than startActivity; its result callback does
     * nothing.
     */
    private fun openBluetoothSettings() {
        Intent().also {
            it.action = Settings.ACTION_BLUETOOTH_SETTINGS
        }.let {
            systemSettingLauncher.launch(it)
        }
    }

    private fun setupDeviceList() {
        // Adds a 10 dp coloured divider between rows.
        viewBinding.bluetoothDeviceList.addItemDecoration(DividerItemColorDecoration(this, 10.dp))
        viewBinding.bluetoothDeviceList.adapter = bluetoothDeviceListAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindClickListeners()
        setupTitleBar()
        setupDeviceList()
    }

    /**
     * Each effect type is filtered out of the one uiEffect flow and collected in its own
     * lifecycle-bound coroutine; most handlers answer with an intent.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.run {
            // Reads the current on/off state from the Bluetooth client and reports it, the same
            // intent the state listener sends on changes.
            filterIsObject(BluetoothSanDeviceUiEffect.CheckSystemBluetoothState)
                .onEach {
                    viewModel.setIntent(
                        intent = BluetoothSanDeviceIntent.SystemBluetoothState(state = ClientManager.getClient().isBluetoothOpened),
                    )
                }
                .launchInLifecycle(lifecycle)

            // The permissions to check travel with the effect; isGranted is true only when all of
            // them are granted, giving 0, otherwise -1.
            filterIsInstance<BluetoothSanDeviceUiEffect.CheckScanPermissionState>()
                .onEach {
                    viewModel.setIntent(
                        intent = BluetoothSanDeviceIntent.ScanPermissionState(
                            state = if (PermissionUtils.isGranted(*it.permissions)) 0 else -1,
                        ),
                    )
                }
                .launchInLifecycle(lifecycle)

            filterIsObject(BluetoothSanDeviceUiEffect.NavBluetoothSystemSetting)
                .onEach { openBluetoothSettings() }
                .launchInLifecycle(lifecycle)

            // The outcome arrives later through the callback in requestPermissions.
            filterIsInstance<BluetoothSanDeviceUiEffect.RequestSanPermission>()
                .onEach { requestPermissions(permissions = it.permissions) }
                .launchInLifecycle(lifecycle)

            // Hands the chosen device's address to the app module to continue with Wi-Fi setup.
            filterIsInstance<BluetoothSanDeviceUiEffect.NavBluetoothDeviceSetWifi>()
                .onEach {
                    TGBusiness.getAppModule().navBluetoothDeviceSetWiFi(it.address)
                }
                .launchInLifecycle(lifecycle)
        }
    }

    /**
     * Each slice of state is observed with distinctUntilChanged, so a view is touched only when
     * its own fields change.
     */
    override fun onCollectUiState() {
        viewModel.uiState.run {
            // description is a pair of icon resource and text; null hides the whole block.
            distinctUntilChanged(BluetoothSanDeviceUiState::description)
                .onEach {
                    viewBinding.description.isGone = it == null
                    if (it != null) {
                        viewBinding.descriptionText.text = it.second
                        viewBinding.descriptionIcon.setImageResource(it.first)
                    }
                }
                .launchInLifecycle(lifecycle)

            // Example: Bluetooth on and permission -1 shows the background, title and permission
            // menu but hides the Bluetooth menu; Bluetooth on and permission 0 hides all four.
            distinctUntilChanged(
                BluetoothSanDeviceUiState::systemBluetoothState,
                BluetoothSanDeviceUiState::scanPermissionState,
            ).onEach { systemBluetoothState, scanPermissionState ->
                viewBinding.run {
                    hintBg.isGone = systemBluetoothState && scanPermissionState == 0
                    hintTitle.isGone = systemBluetoothState && scanPermissionState == 0
                    hintOpenBluetoothMenu.isGone = systemBluetoothState
                    hintOpenPermissionMenu.isGone = scanPermissionState == 0
                }
            }.launchInLifecycle(lifecycle)

            // A failure to show is caught and logged so the exception does not escape this
            // collector.
            distinctUntilChanged(BluetoothSanDeviceUiState::launchSystemBluetoothDialogShowing)
                .onEach {
                    if (it) {
                        try {
                            systemBluetoothDialog.show(this@BluetoothSanDeviceActivity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            TGLog.i("BluetoothSanDeviceActivity", "show dialog error message:${e.message}")
                        }
                    } else {
                        systemBluetoothDialog.tryDismiss()
                    }
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged(BluetoothSanDeviceUiState::launchScanPermissionDialogShowing)
                .onEach {
                    if (it) {
                        scanPermissionDialog.show(this@BluetoothSanDeviceActivity)
                    } else {
                        scanPermissionDialog.tryDismiss()
                    }
                }.launchInLifecycle(lifecycle)

            // The adapter's contents are replaced with the new device list.
            distinctUntilChanged(BluetoothSanDeviceUiState::deviceList)
                .onEach {
                    bluetoothDeviceListAdapter.submitList(it)
                }.launchInLifecycle(lifecycle)
        }
    }

    /**
     * The Bluetooth listener is registered only while resumed, so changes while paused are not
     * delivered; the OnResume intent lets the view model check state again.
     */
    private fun registerLifecycleObserver() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                viewModel.setIntent(intent = BluetoothSanDeviceIntent.OnResume)
                ClientManager.getClient().registerBluetoothStateListener(bluetoothStateListener)
            }

            override fun onPause(owner: LifecycleOwner) {
                viewModel.setIntent(intent = BluetoothSanDeviceIntent.OnPause)
                ClientManager.getClient().unregisterBluetoothStateListener(bluetoothStateListener)
            }
        })
    }

    /**
     * Both hint texts only send click intents; the view model decides which dialog or request
     * follows.
     */
    private fun bindClickListeners() {
        viewBinding.hintOpenBluetoothMenuText.setOnClickListener {
            viewModel.setIntent(intent = BluetoothSanDeviceIntent.OpenBluetoothClick)
        }
        viewBinding.hintOpenPermissionMenuText.setOnClickListener {
            viewModel.setIntent(intent = BluetoothSanDeviceIntent.OpenPermissionClick)
        }
    }
}
