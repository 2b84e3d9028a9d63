/*
 * Converts CameraViewStatData to and from a JSON object with ten fixed keys, using one Moshi
 * adapter per key. The adapters are built once in the constructor. fromJson matches keys through
 * the options table and records which keys it saw in a bit mask. It then builds the object either
 * through the primary constructor or through the reflective defaults constructor. toJson writes
 * all ten keys in the same fixed order. The options table, the when branches and the mask bits
 * must stay in step, so key index n owns bit n.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every field adapter is resolved here, when the adapter is built, so a nested type Moshi cannot
 * adapt makes construction fail instead of the first parse.
 */
class CameraViewStatDataJsonAdapter(
    moshi: Moshi,
    ) : JsonAdapter<CameraViewStatData>() {

    /**
     * selectName returns the position of the matched key in this list, so reordering or inserting
     * a key shifts every branch index in fromJson and every mask bit it clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "baseInfo",
        "previewStart",
        "p2pConnect",
        "uiState",
        "passwordVerificationAttempts",
        "channelRecords",
        "previewResult",
        "previewSamples",
        "exitPreviewReport",
        "remarks",
    )


    private val baseInfoAdapter: JsonAdapter<BaseInfo> = moshi.adapter(
        BaseInfo::class.java, emptySet(),
        "baseInfo"
    )
    private val previewStartAdapter: JsonAdapter<PreviewStartInfo> = moshi.adapter(
        PreviewStartInfo::class.java,
        emptySet(), "previewStart"
    )
    private val connectStateAdapter: JsonAdapter<ConnectState> = moshi.adapter(
        ConnectState::class.java, emptySet(), "p2pConnect"
    )
    private val uiStateAdapter: JsonAdapter<UiState> = moshi.adapter(
        UiState::class.java,
        emptySet(), "uiState"
    )
    /**
     * List adapters are requested with a parameterized List type so that Moshi receives the
     * element type despite erasure; the last argument is the field name Moshi uses when reporting
     * errors.
     */
    private val passwordVerificationAdapter: JsonAdapter<List<PWVerificationInfo>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PWVerificationInfo::class.java
            ),
            emptySet(),
            "passwordVerificationAttempts"
        )
    private val channelRecordsAdapter: JsonAdapter<List<PreviewInstructionInfo>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PreviewInstructionInfo::class.java),
        emptySet(),
        "channelRecords"
    )
    private val previewResultAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(),
        "previewResult"
    )
    private val previewSamplesAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "previewSamples"
    )
    private val exitPreviewReportAdapter: JsonAdapter<PreviewReportExit> = moshi.adapter(
        PreviewReportExit::class.java,
        emptySet(),
        "exitPreviewReport"
    )
    private val remarksAdapter: JsonAdapter<List<EventData>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EventData::class.java),
        emptySet(),
        "remarks"
    )
    @Volatile
    private var constructorRef: Constructor<CameraViewStatData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "CameraViewStatData" + ")"

    override fun fromJson(reader: JsonReader): CameraViewStatData {
        // Starts with all 32 bits set, and each key that is read clears its own bit. A bit still
        // set in the low ten therefore means that field was absent and should take its Kotlin
        // default.
        var localMask = -1
        reader.beginObject()

        var baseInfo: BaseInfo? = null
        var previewStart: PreviewStartInfo? = null
        var p2pConnect: ConnectState? = null
        var uiState: UiState? = null
        var passwordVerificationAttempts: List<PWVerificationInfo>? = null
        var channelRecords: List<PreviewInstructionInfo>? = null
        var previewResult: String? = null
        var previewSamples: List<String>? = null
        var exitPreviewReport: PreviewReportExit? = null
        var remarks: List<EventData>? = null

        while (reader.hasNext()) {
            // Keys not in options yield -1 and are skipped together with their values. A key
            // repeated in the input overwrites the earlier value, and clearing its bit a second
            // time changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for any key throws an error naming that key instead of falling
                    // back to the default; only a missing key gets the default.
                    baseInfo = baseInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "baseInfo",
                        "baseInfo",
                        reader
                    )
                    // Clears bit 0. Each branch below clears bit n for index n; for example, index
                    // 3 uses 0xFFFFFFF7 to clear bit 3, whose value is 8.
                    localMask = localMask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    previewStart =
                        previewStartAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "previewStart",
                            "previewStart",
                            reader
                        )
                    localMask = localMask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    p2pConnect = connectStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "p2pConnect",
                        "p2pConnect",
                        reader
                    )
                    localMask = localMask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    uiState = uiStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "uiState",
                        "uiState",
                        reader
                    )
                    localMask = localMask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    passwordVerificationAttempts = passwordVerificationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "passwordVerificationAttempts",
                            "passwordVerificationAttempts",
                            reader
                        )
                    localMask = localMask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    channelRecords = channelRecordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "channelRecords",
                            "channelRecords",
                            reader
                        )
                    localMask = localMask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    previewResult = previewResultAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "previewResult",
                            "previewResult",
                            reader
                        )
                    localMask = localMask and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    previewSamples = previewSamplesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "previewSamples",
                            "previewSamples",
                            reader
                        )
                    localMask = localMask and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    exitPreviewReport = exitPreviewReportAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "exitPreviewReport",
                            "exitPreviewReport",
                            reader
                        )
                    localMask = localMask and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    remarks = remarksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "remarks",
                            "remarks",
                            reader
                        )
                    localMask = localMask and 0xFFFFFDFF.toInt()
                }
            }
        }
        // The loop has already run until hasNext returned false, so the reader is at the end of
        // the object that endObject expects.
        reader.endObject()
        // 0xFFFFFC00 is -1 with the low ten bits cleared, which means every key was present. For
        // example, if only baseInfo and uiState arrive, the mask is 0xFFFFFFF6, bits 1, 2 and 4 to
        // 9 stay set, and the else branch runs.
        if (localMask == 0xFFFFFC00.toInt()) {
            // All parameters with reflection defaults are assigned, invoke the constructor
            @Suppress("UNCHECKED_CAST")
            return CameraViewStatData(
                baseInfo as BaseInfo,
                previewStart as PreviewStartInfo,
                p2pConnect as ConnectState,
                uiState as UiState,
                passwordVerificationAttempts as MutableList<PWVerificationInfo>,
                channelRecords as MutableList<PreviewInstructionInfo>,
                previewResult as String,
                previewSamples as List<String>,
                exitPreviewReport as PreviewReportExit,
                remarks as MutableList<EventData>,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val constructor = constructorRef
                ?: (CameraViewStatData::class.java.getDeclaredConstructor(
                    BaseInfo::class.java,
                    PreviewStartInfo::class.java,
                    ConnectState::class.java,
                    UiState::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    List::class.java,
                    PreviewReportExit::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it })
            // The mask is passed as the Int after the ten fields, and null fills the marker slot.
            // The constructor applies the default for each field whose bit is still set and
            // ignores the null passed in that position.
            return constructor.newInstance(
                baseInfo,
                previewStart,
                p2pConnect,
                uiState,
                passwordVerificationAttempts,
                channelRecords,
                previewResult,
                previewSamples,
                exitPreviewReport,
                remarks,
                localMask,
                null
            ) as CameraViewStatData
        }
    }

    /**
     * Rejects a null value outright, so this adapter never writes a JSON null for the whole
     * object.
     */
    override fun toJson(writer: JsonWriter, value: CameraViewStatData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes every key in options order, even when a field holds its default value.
        writer.beginObject()
        writer.name("baseInfo")
        baseInfoAdapter.toJson(writer, value.baseInfo)
        writer.name("previewStart")
        previewStartAdapter.toJson(writer, value.previewStart)
        writer.name("p2pConnect")
        connectStateAdapter.toJson(writer, value.p2pConnect)
        writer.name("uiState")
        uiStateAdapter.toJson(writer, value.uiState)
        writer.name("passwordVerificationAttempts")
        passwordVerificationAdapter.toJson(writer, value.passwordVerificationAttempts)
        writer.name("channelRecords")
        channelRecordsAdapter.toJson(writer, value.channelRecords)
        writer.name("previewResult")
        previewResultAdapter.toJson(writer, value.previewResult)
        writer.name("previewSamples")
        previewSamplesAdapter.toJson(writer, value.previewSamples)
        writer.name("exitPreviewReport")
        exitPreviewReportAdapter.toJson(writer, value.exitPreviewReport)
        writer.name("remarks")
        remarksAdapter.toJson(writer, value.remarks)
        writer.endObject()
    }
}
