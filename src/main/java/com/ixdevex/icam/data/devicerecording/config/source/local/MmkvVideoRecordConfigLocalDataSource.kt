/*
 * Stores one VideoRecordModeAndResolution per device uuid as a single JSON-encoded map in MMKV.
 * Every read parses the whole stored map and picks one entry. Every update loads the map, replaces
 * one entry and writes the whole map back. Parse or serialization failures are swallowed, so
 * callers never see an exception from this store.
 */
package com.ixdevex.icam.data.devicerecording.config.source.local

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.ixdevex.icam.core.common.serialization.fromJson
import com.ixdevex.icam.core.common.serialization.toJson
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution

import javax.inject.Inject

class MmkvVideoRecordConfigLocalDataSource @Inject constructor() : VideoRecordConfigLocalDataSource {

    private val mapJsonStore: MMKVDelegates<String> =
        MMKVDelegates("video_record_config_mode_resolution", "", "video_record_config")

    private var mVideoRecordModeAndResolutionMapJson: String by mapJsonStore

    /**
     * Any exception while parsing, such as stored text that is not a valid map, yields an empty
     * map, so lookups return null.
     */
    private fun loadModeAndResolutionMap(): Map<String, VideoRecordModeAndResolution> = try {
        fromJson<Map<String, VideoRecordModeAndResolution>>(
            getMapJson(), Map::class.java, String::class.java, VideoRecordModeAndResolution::class.java
        )
    } catch (_: Exception) {
        emptyMap()
    }

    /**
     * If serialization throws, nothing is written and the previously stored JSON stays as it was.
     */
    private fun saveModeAndResolutionMap(map: Map<String, VideoRecordModeAndResolution>) = try {
        setMapJson(map.toJson())
    } catch (_: Exception) {
        // no-op
    }

    private fun setMapJson(value: String) {
        mVideoRecordModeAndResolutionMapJson = value
    }

    private fun getMapJson(): String = mVideoRecordModeAndResolutionMapJson

    override fun getVideoRecordModeAndResolution(uuid: String): VideoRecordModeAndResolution? = loadModeAndResolutionMap()[uuid]

    override fun updateVideoRecordModeAndResolution(uuid: String, videoRecordModeAndResolution: VideoRecordModeAndResolution) {
        // Entries for other uuids survive because the full map is rewritten; an existing entry for
        // the same uuid is replaced.
        val map = loadModeAndResolutionMap().toMutableMap()
        map[uuid] = videoRecordModeAndResolution
        saveModeAndResolutionMap(map)
    }
}
