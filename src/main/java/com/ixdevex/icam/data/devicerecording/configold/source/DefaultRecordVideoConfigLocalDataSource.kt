/*
 * Builds a device's recording configuration (record type, maximum recording time and definition),
 * each as a current value plus the choices the device supports. getConfig takes the device's
 * capabilities from the local feature store, or else parses them from the server-supplied
 * DeviceItem. It takes the user's stored values from the settings store, or else from in-memory
 * defaults, and moves any value the device cannot use onto a supported one. The three update
 * methods change one field of the stored settings and hand the whole record on as a broadcast. A
 * single mutex serialises settings lookups and those broadcasts.
 */
package com.ixdevex.icam.data.devicerecording.configold.source

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.welveto.custom.base.DeviceFeatureSettings
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.module.device.feature.DeviceFeature
import com.brirolin.module.device.feature.DeviceFeatureObjectBox
import com.brirolin.module.device.feature.DeviceFeature_
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.DeviceTypeHelper
import com.tg.data.helper.ObjectBoxHelper

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DefaultRecordVideoConfigLocalDataSource @Inject constructor(
    @ApplicationContext internal val context: Context,
) : RecordVideoConfigLocalDataSource {

    /**
     * Both stores are nullable, and each lookup then yields null instead of failing.
     */
    private val deviceSettingsBox by lazy { ObjectBoxHelper.getDeviceSettingsInfo() }
    private val deviceFeatureBox by lazy { DeviceFeatureObjectBox.getDeviceFeature() }
    /**
     * Guards only the settings lookups and the broadcast sequence; feature lookups do not take it.
     */
    private val mutex = Mutex()

    /**
     * Returns the first stored settings record whose uuid matches, or null when there is none or
     * the store is unavailable.
     */
    private suspend fun findSettingsInfo(uuid: String): DeviceSettingsInfo? {
        mutex.withLock {
            return deviceSettingsBox?.query()?.equal(
                DeviceSettingsInfo_.uuid,
                uuid,
            )?.build()?.findFirst()
        }
    }

    /**
     * Does not write to the store itself; it broadcasts the whole modified record on the main
     * thread. It then keeps the mutex for 500 ms, so any lookup or save that follows waits at
     * least that long after the broadcast.
     */
    private suspend fun saveSettings(deviceSettingsInfo: DeviceSettingsInfo) {
        mutex.withLock {
            withContext(Dispatchers.Main) {
                val intent = Intent()
                intent.action = "Intent_action_device_settings"
                intent.putExtra("settings_ext_device_info", deviceSettingsInfo)
                context.sendBroadcast(intent)
            }
            delay(500)
        }
    }

    /**
     * Turns the server's abilities JSON into a DeviceFeature, or returns null when the device, its
     * abilities or the parsed map is empty.
     */
    private fun parseServerDeviceFeature(device: DeviceItem?): DeviceFeature? {
        var deviceFeature: DeviceFeature? = null
        if (device == null || TextUtils.isEmpty(device.abilities)) {
            return null
        }
        TGLog.i("DefaultRecordVideoConfigLocalDataSource", "[parseServerDeviceFeature] mDevice.abilities = " + device.abilities)
        // Every top-level abilities key with a non-null value is stored as a string value,
        // whatever its JSON type.
        val nap = HashMap<String, String>()
        // -1 means "not given", and the parsed feature then keeps its own mimicTerocular value.
        var mimicTerocular = -1
        try {
            val jsonObject = JSON.parseObject(device.abilities)
            if (jsonObject?.keys != null) {
                for (s in jsonObject.keys) {
                    val value: String = jsonObject.getString(s) ?: continue
                    nap[s] = value
                }
            }
            TGLog.i("DefaultRecordVideoConfigLocalDataSource", "[parseServerDeviceFeature] device feature parse ret = $jsonObject")
            if (!TextUtils.isEmpty(device.ext_attrs)) {
                val eaJson = JSON.parseObject(device.ext_attrs)
                TGLog.d("DefaultRecordVideoConfigLocalDataSource", "jsonObject = $eaJson")
                if (eaJson != null && eaJson.containsKey("udf")) {
                    if (eaJson.getJSONObject("udf") != null && eaJson.getJSONObject("udf")
                            .containsKey("mimic_terocular")
                    ) {
                        val udfValue = eaJson.getJSONObject("udf").getString("mimic_terocular")
                        // Only the strings "0" and "1" are accepted; any other udf value falls
                        // back to -1.
                        mimicTerocular = if (StringUtils.equalsIgnoreCase(udfValue, "0")) {
                            0
                        } else if (StringUtils.equalsIgnoreCase(udfValue, "1")) {
                            1
                        } else {
                            -1
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            TGLog.e("DefaultRecordVideoConfigLocalDataSource", "[parseServerDeviceFeature] device feature parse error: " + e.message)
            mimicTerocular = -1
        }
        if (nap.size > 0) {
            TGLog.i("DefaultRecordVideoConfigLocalDataSource", "[parseServerDeviceFeature] nap = $nap")
            val deviceFeatureSettingsResp = DeviceFeatureSettings.DeviceFeatureSettingsResp()
            deviceFeatureSettingsResp.uuid = device.uuid
            deviceFeatureSettingsResp.feature = nap
            deviceFeature = DeviceFeature.newDeviceFeature(deviceFeatureSettingsResp)
        }
        TGLog.i("DefaultRecordVideoConfigLocalDataSource", "[parseServerDeviceFeature] deviceFeature = $deviceFeature")
        if (deviceFeature != null) {
            TGLog.i("DefaultRecordVideoConfigLocalDataSource", "[parseServerDeviceFeature] deviceFeature.noMedia: " + deviceFeature.noMedia)
            if (mimicTerocular != -1) {
                deviceFeature.mimicTerocular = mimicTerocular
            }
        }
        return deviceFeature
    }

    /**
     * Returns the first locally stored feature for this uuid, or null.
     */
    private fun findDeviceFeature(uuid: String): DeviceFeature? {
        deviceFeatureBox?.query()?.equal(
            DeviceFeature_.uuid,
            uuid,
        )?.build()?.findFirst()?.let {
            return it
        }
        return null
    }

    override suspend fun getConfig(deviceItem: DeviceItem): RecordVideoConfig? {
        // A locally stored feature takes priority; the server abilities are parsed only when no
        // local feature exists.
        var deviceFeature = findDeviceFeature(deviceItem.uuid)
        if (deviceFeature == null) {
            deviceFeature = parseServerDeviceFeature(deviceItem)
        }
        var deviceSettingsInfo = findSettingsInfo(deviceItem.uuid)
        // These defaults are not saved, and the update methods return early without a stored
        // record, so a device with no stored settings keeps showing them.
        if (deviceSettingsInfo == null) {
            deviceSettingsInfo = DeviceSettingsInfo().apply {
                uuid = deviceItem.uuid
                recordType = 3
                max_awake_time = 10
                recordStream = 0
                deviceID = deviceItem.id
                online = deviceItem.is_online == 1
                firmware_id = deviceItem.firmware_id
                timezone = deviceItem.timezone
            }
        }
        // Without any capability data no configuration can be built, so callers get null.
        if (deviceFeature == null) {
            return null
        }
        val isDog = DeviceItemHelper.isCar(deviceItem)
        val isSolar = DeviceTypeHelper.isSolar(deviceItem.attrs)
        val storedSettingsInfo = findSettingsInfo(deviceItem.uuid)
        val isVoiceMan = DeviceItemHelper.isVoiceMan(deviceItem, storedSettingsInfo)
        val isLowPowerDevice = DeviceItemHelper.isLowPowerDevice(deviceItem)

        /**
         * 录像类型
         */
        var recordType = -1
        val isSupportRecordConf = deviceFeature.recordConf
        val isAllAround = deviceFeature.alltiMeWork
        val supportedTypes = mutableListOf<Int>()
        // Record types are offered unless the device is low-power while being neither solar nor
        // all-time. In that case supportedTypes stays empty and recordType stays -1.
        val result = if (!isSolar && !isAllAround && isLowPowerDevice) {
            false
        } else {
            true
        }
        if (result) {
            // For a normal device that is not a car or voice device the list is [2, 1, 0]. A car
            // device gets only [2], and a voice device gets [2, 0].
            if (!isSolar && !isAllAround) {
                supportedTypes.add(2)
                if (!isDog) {
                    if (!isVoiceMan) {
                        supportedTypes.add(1)
                    }
                    supportedTypes.add(0)
                }
            } else {
                supportedTypes.add(3)
                supportedTypes.add(1)
            }
            if (supportedTypes.isNotEmpty()) {
                recordType = deviceSettingsInfo.recordType
                // A stored type the device does not support is replaced by the first listed type.
                // For example, the default 3 on a [2, 1, 0] device becomes 2.
                if (!supportedTypes.contains(recordType)) {
                    recordType = supportedTypes.first()
                }
            }
        }

        /**
         * 最大录像时间
         */
        var maxTime = -1
        var maxTimeType = RecordVideoTimeMode.NONSUPPORT
        val supportedRecordTime = mutableListOf<Int>()
        // Maximum time is configurable only for solar, all-time or low-power devices; otherwise
        // the mode stays NONSUPPORT with an empty list and -1.
        val availableTime =
            isSolar || isAllAround || isLowPowerDevice
        if (availableTime) {
            val recordForm = deviceFeature.recordForm
            val recordUntil = deviceFeature.recordUntil
            // RANGE needs recordForm of at least 1 and recordUntil of at least 2. The list then
            // holds [min, max], for example [5, 120]; otherwise it holds the fixed choices 10, 20
            // and 60.
            maxTimeType = if (recordForm >= 1 && recordUntil >= 2)
                RecordVideoTimeMode.RANGE else RecordVideoTimeMode.LIST
            if (maxTimeType == RecordVideoTimeMode.LIST) {
                supportedRecordTime.add(10)
                supportedRecordTime.add(20)
                supportedRecordTime.add(60)
            } else {
                supportedRecordTime.add(recordForm)
                supportedRecordTime.add(recordUntil)
            }
            maxTime = deviceSettingsInfo.max_awake_time

            // With RANGE [5, 120], a stored 10 is kept and a stored 200 becomes 5. With LIST, a
            // stored 30 becomes 10.
            val timeSupported = when (maxTimeType) {
                RecordVideoTimeMode.NONSUPPORT -> true
                RecordVideoTimeMode.LIST -> supportedRecordTime.contains(maxTime)
                RecordVideoTimeMode.RANGE -> {
                    val minValue = supportedRecordTime.first()
                    val maxValue = supportedRecordTime.last()
                    minValue <= maxTime && maxTime <= maxValue
                }
            }
            if (!timeSupported) {
                maxTime = supportedRecordTime.first()
            }
        }

        /**
         * 清晰度
         */
        val isSupportedDefinition = isSupportRecordConf && !isDog
        var defType = -1
        val supportedDefinitions = mutableListOf<String>()
        if (isSupportedDefinition) {
            supportedDefinitions.addAll(DefaultRecordVideoConfigLocalDataSourceKt.supportedDefinitions(deviceFeature))
            defType = deviceSettingsInfo.recordStream.toInt()
            // An out-of-range stored index is clamped to the nearest end. With three definitions,
            // 5 becomes 2 and -1 becomes 0. An empty definitions list gives -1 for any index that
            // is not negative.
            if (defType < 0 || defType >= supportedDefinitions.size) {
                defType = if (defType < 0) {
                    0
                } else {
                    supportedDefinitions.size - 1
                }
            }
        }
        // Logs the stored or default values, not the adjusted ones returned below.
        TGLog.i(
            "DefaultRecordVideoConfigLocalDataSource",
            "getConfig:uuid ${deviceItem.uuid},type ${deviceSettingsInfo.recordType},max time ${deviceSettingsInfo.max_awake_time},definition ${deviceSettingsInfo.recordStream}"
        )
        // The returned current values may differ from what is stored; nothing here writes the
        // adjusted values back.
        return RecordVideoConfig(
            recordType,
            supportedTypes,
            maxTimeType,
            supportedRecordTime,
            maxTime,
            supportedDefinitions,
            defType,
        ).also {
            TGLog.i("DefaultRecordVideoConfigLocalDataSource", "RecordVideoConfig:$it")
        }
    }

    /**
     * Does nothing when the device has no stored settings record. The Int is narrowed to a Byte
     * before it is stored.
     */
    override suspend fun updateRecordVideoDefinition(uuid: String, definition: Int) {
        val deviceSettingsInfo = findSettingsInfo(uuid) ?: return
        deviceSettingsInfo.recordStream = definition.toByte()
        TGLog.i(
            "DefaultRecordVideoConfigLocalDataSource",
            "updateRecordVideoDefinition:uuid ${deviceSettingsInfo.uuid},type ${deviceSettingsInfo.recordType},max time ${deviceSettingsInfo.max_awake_time},definition ${deviceSettingsInfo.recordStream}"
        )
        saveSettings(deviceSettingsInfo)
    }

    /**
     * Stores the time as given, with no check against the device's supported list or range.
     */
    override suspend fun updateRecordVideoMaxTime(uuid: String, time: Int) {
        val deviceSettingsInfo = findSettingsInfo(uuid) ?: return
        deviceSettingsInfo.max_awake_time = time
        TGLog.i(
            "DefaultRecordVideoConfigLocalDataSource",
            "updateRecordVideoMaxTime:uuid ${deviceSettingsInfo.uuid},type ${deviceSettingsInfo.recordType},max time ${deviceSettingsInfo.max_awake_time},definition ${deviceSettingsInfo.recordStream}"
        )
        saveSettings(deviceSettingsInfo)
    }

    /**
     * Stores the type as given; getConfig later replaces it if the device does not support it.
     */
    override suspend fun updateRecordVideoType(uuid: String, type: Int) {
        val deviceSettingsInfo = findSettingsInfo(uuid) ?: return
        deviceSettingsInfo.recordType = type
        TGLog.i(
            "DefaultRecordVideoConfigLocalDataSource",
            "updateRecordVideoType:uuid ${deviceSettingsInfo.uuid},type ${deviceSettingsInfo.recordType},max time ${deviceSettingsInfo.max_awake_time},definition ${deviceSettingsInfo.recordStream}"
        )
        saveSettings(deviceSettingsInfo)
    }
}
