/*
 * Lists nearby Wi-Fi networks and connects to the one the user taps. onCreate wires up the adapter
 * and the scan-results receiver, then asks for fine location permission. Once it is granted,
 * startScan requests a scan; each results broadcast runs updateWifiList and queues another scan
 * three seconds later, so scanning loops until onDestroy removes the receiver and the pending
 * runnable. updateWifiList refills the scanResults list, the same list object handed to the
 * adapter, and pins the connected access point to the top. A tap goes to a saved configuration, a
 * password dialog, or straight to connectToNetwork, which uses a network request on Android 10 and
 * above and a WifiConfiguration below that.
 */
package com.tg.app.activity.wifi

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.brirolin.base.toolkit.StatusBarUtil
import com.tg.app.R
import compat.WifiSpecifierFactory

class WifiListActivity : BaseActivity() {
    /**
     * Left empty; all view setup happens in onCreate.
     */
    override fun initView() {
    }

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: WifiListAdapter
    lateinit var wifiManager: WifiManager
    /**
     * Connected SSID with its surrounding quotes removed, refreshed on each updateWifiList;
     * connectToNetwork compares taps against it.
     */
    var currentSsid: String? = null
    /**
     * Set only when a request on Android 10+ becomes available; on those versions it wins over the
     * BSSID reported by connectionInfo when picking the row to pin.
     */
    var connectedBssid: String? = null
    var connectingSsid: String? = null
    /** The request of the last network tapped; released when another is tapped. */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_list)

        window.let {
            hideActionBar()
        }

        // 状态栏适配：使用系统状态栏高度计算 toolbar 顶部边距
        StatusBarUtil.setStatusBarTransparent(this)
        val sb = resources.getDimension(com.welveto.custom.R.dimen.status_bar_height).toInt()
        val rid = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform resource can't be resolved, and then the app's
        // own dimension is used instead.
        val statusBarHeight = if (rid > 0) resources.getDimensionPixelSize(rid) else sb
        toolbar.visibility = View.VISIBLE
        val lp = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        // Moves the toolbar down by the status bar height so it sits below the now transparent
        // status bar.
        lp.topMargin = statusBarHeight
        toolbar.layoutParams = lp

        // 设置返回按钮点击事件
        setClickBack(null)
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        recyclerView = findViewById(R.id.recyclerView)
        // Tap routing: a saved configuration with the same SSID is reused; otherwise capabilities
        // such as "[WPA2-PSK-CCMP][ESS]" contain "WPA" and open the password dialog, and anything
        // without WEP or WPA connects with a null password.
        adapter = WifiListAdapter(scanResults, "", object : WifiListAdapter.OnWifiClickListener {
            override fun onWifiClick(scanResult: ScanResult) {
                val ssid = scanResult.SSID
                val savedNetworkId = findNetworkIdBySsid(ssid)
                if (savedNetworkId != null) {
                    connectToSavedNetwork(savedNetworkId)
                } else {
                    val cap = scanResult.capabilities
                    if (cap.contains("WEP") || cap.contains("WPA")) {
                        showPasswordDialog(scanResult)
                    } else {
                        connectToNetwork(scanResult, null)
                    }
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Registered before requestLocationPermission, which may call startScan right away, so the
        // first results broadcast has a receiver.
        registerReceiver(scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        requestLocationPermission()

        // 初始化加载状态：隐藏进度条，显示加载提示，隐藏扫描结果
        progressBar.visibility = View.GONE
        // The loading view stays up until updateWifiList produces a non-empty list.
        loadingView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(scanReceiver)
        // Without this the queued rescan could still call startScan after the activity is
        // destroyed.
        recyclerView.removeCallbacks(rescanRunnable)
    }

    /**
     * Created as a property initializer so registration happens before the activity starts, as the
     * Activity Result API requires. If fine location is denied, only a toast appears and no scan
     * runs, so the loading view remains.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, Boolean> ->
            val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true
            if (fineLocationGranted) {
                startScan()
            } else {
                Toast.makeText(this, "需要定位权限以扫描WiFi", Toast.LENGTH_SHORT).show()
            }
        }

    /**
     * When permission is already held the launcher is skipped and scanning starts immediately.
     */
    fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        } else {
            startScan()
        }
    }

    /**
     * Kept as a single instance so onDestroy can remove exactly the callback that was posted.
     */
    private val rescanRunnable = Runnable { startScan() }

    val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A missing intent or missing extra counts as false, meaning the scan produced no
            // fresh results.
            val success = intent?.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false) ?: false
            progressBar.visibility = View.GONE // 隐藏进度条
            if (success) {
                updateWifiList()
            } else {
                // A failed or throttled scan still leaves the previous results available.
                updateWifiList()
                // The failure toast only shows when even the older results are empty.
                if (scanResults.isEmpty()) {
                    Toast.makeText(this@WifiListActivity, "WiFi扫描失败", Toast.LENGTH_SHORT).show()
                }
            }
            // 延迟3秒后再次请求扫描
            recyclerView.postDelayed(rescanRunnable, 3000)
        }
    }

    /**
     * Scan results arrive asynchronously through scanReceiver; the progress bar shown here is
     * hidden there.
     */
    fun startScan() {
        if (!wifiManager.isWifiEnabled) {
            Toast.makeText(this, "WiFi未开启，正在尝试开启...", Toast.LENGTH_SHORT).show()
            wifiManager.isWifiEnabled = true
        }
        progressBar.visibility = View.VISIBLE
        wifiManager.startScan()
    }

    /**
     * Mutated in place by updateWifiList rather than reassigned.
     */
    var scanResults: MutableList<ScanResult> = mutableListOf()

    /**
     * Drops entries with a null or empty SSID, then sorts the selected BSSID first and the rest by
     * signal level descending. Example: A at -70 matching the selected BSSID, B at -40, C at -60
     * gives A, B, C.
     */
    private fun updateWifiList() {
        val results = wifiManager.scanResults
        currentSsid = readSsid()
        val currentBssid = readBssid()
        // Android 10 及以上优先使用通过系统弹窗连接的 BSSID
        val selectedBssid =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                connectedBssid ?: currentBssid
            } else {
                currentBssid
            }
        scanResults.clear()
        scanResults.addAll(
            results.filter { !it.SSID.isNullOrEmpty() }
                .sortedWith(compareByDescending<ScanResult> { it.BSSID == selectedBssid }.thenByDescending { it.level })
        )
        // When the list is empty the loading view is shown again and the list hidden.
        adapter.updateData(scanResults, selectedBssid)
        // 根据扫描结果判断显示状态
        if (scanResults.isEmpty()) {
            loadingView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            loadingView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    fun readBssid(): String? {
        val wifiInfo = wifiManager.connectionInfo
        return wifiInfo?.bssid
    }

    /**
     * WifiInfo reports SSIDs that decode as UTF-8 wrapped in double quotes, so "\"Home\"" becomes
     * Home; values without both quotes pass through unchanged.
     */
    private fun readSsid(): String? {
        val wifiInfo = wifiManager.connectionInfo
        var ssid = wifiInfo?.ssid
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }
        return ssid
    }

    /**
     * An empty password only shows a toast; the dialog closes either way and nothing is attempted.
     */
    fun showPasswordDialog(scanResult: ScanResult) {
        val passwordInput = EditText(this)
        passwordInput.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        AlertDialog.Builder(this)
            .setTitle("请输入WiFi密码")
            .setView(passwordInput)
            .setPositiveButton("连接") { _, _ ->
                val password = passwordInput.text.toString()
                if (password.isNotEmpty()) {
                    connectToNetwork(scanResult, password)
                } else {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    fun connectToNetwork(scanResult: ScanResult, password: String?) {
        // 判断是否已连接
        if (scanResult.SSID == currentSsid) {
            Toast.makeText(this, "已连接该WiFi", Toast.LENGTH_SHORT).show()
            return
        }
        if (Build.VERSION.SDK_INT.toLong() >= Build.VERSION_CODES.Q) {
            val specifierBuilder = WifiSpecifierFactory.newBuilder()
                .setSsid(scanResult.SSID)
            // Secured networks on this path must have a password; open networks get no passphrase
            // on the builder.
            if (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("WPA")) {
                if (password != null && password.isNotEmpty()) {
                    specifierBuilder.setWpa2Passphrase(password)
                } else {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            val specifier = specifierBuilder.build()
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build()
            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
            // Callbacks are delivered off the main thread, so the toasts and list refresh below go
            // through runOnUiThread.
            connectivityManager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Binds this whole process's traffic to the requested network.
                    connectivityManager.bindProcessToNetwork(network)
                    // Stored so the next updateWifiList pins this access point even if
                    // connectionInfo reports a different BSSID.
                    connectedBssid = scanResult.BSSID
                    connectingSsid = scanResult.SSID
                    runOnUiThread {
                        Toast.makeText(this@WifiListActivity, "已连接（需系统确认）", Toast.LENGTH_SHORT).show()
                        updateWifiList()
                    }
                }
                override fun onUnavailable() {
                    super.onUnavailable()
                    runOnUiThread {
                        Toast.makeText(this@WifiListActivity, "连接失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }.also { networkCallback = it })
            // requestNetwork returns at once; the outcome comes later through onAvailable or
            // onUnavailable.
            Toast.makeText(this, "请在系统弹窗中确认连接", Toast.LENGTH_SHORT).show()
        } else {
            // Android 10以下使用原有WifiManager方式
            val config = WifiConfiguration()
            // WifiConfiguration expects a plain-text SSID wrapped in double quotes.
            config.SSID = String.format("\"%s\"", scanResult.SSID)
            if (scanResult.capabilities.contains("WEP")) {
                // A hex key is stored raw and anything else is quoted as ASCII: "0123456789" stays
                // as is, while "abcde" becomes "\"abcde\"".
                config.wepKeys[0] = if (password != null && isHexWepKey(password)) password else String.format("\"%s\"", password)
                config.wepTxKeyIndex = 0
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            } else if (scanResult.capabilities.contains("WPA")) {
                config.preSharedKey = String.format("\"%s\"", password)
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            // addNetwork returns -1 when the configuration is rejected.
            val netId = wifiManager.addNetwork(config)
            if (netId != -1) {
                // Disconnecting first and enabling with disableOthers true makes the reconnect
                // pick this network.
                wifiManager.disconnect()
                wifiManager.enableNetwork(netId, true)
                wifiManager.reconnect()
                Toast.makeText(this, "正在连接...", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Accepts only 10, 26 or 58 characters that are all hex digits in either case.
     */
    private fun isHexWepKey(key: String): Boolean =
        (key.length == 10 || key.length == 26 || key.length == 58) &&
            key.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }

    /**
     * Quotes are stripped from saved SSIDs before comparing with the raw scan SSID; the first
     * match wins, and a null list returns null so the tap falls through to the new-network path.
     */
    fun findNetworkIdBySsid(ssid: String): Int? {
        val configuredNetworks = wifiManager.configuredNetworks
        if (configuredNetworks == null) return null
        for (config in configuredNetworks) {
            if (config.SSID?.replace("\"", "") == ssid) {
                return config.networkId
            }
        }
        return null
    }

    /**
     * Same disconnect, enable and reconnect sequence as the pre-Android 10 branch of
     * connectToNetwork.
     */
    fun connectToSavedNetwork(networkId: Int) {
        wifiManager.disconnect()
        wifiManager.enableNetwork(networkId, true)
        wifiManager.reconnect()
        Toast.makeText(this, "正在连接已保存WiFi...", Toast.LENGTH_SHORT).show()
    }

    /**
     * Lazy so findViewById runs on first use after setContentView; touching these earlier would
     * get null and fail the non-null View type.
     */
    val progressBar: View by lazy { findViewById(R.id.toolbarProgressBar) }
    val loadingView: View by lazy { findViewById(R.id.loadingLayout) }
    val toolbar: android.view.View by lazy { findViewById(R.id.toolbar) }
}
