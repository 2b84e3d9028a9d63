/*
 * Downloads one device's cloud-storage recording into mp4 files by pulling frames from a
 * CloudStorageMediaSource and feeding them to DeviceScreenRecord instances, one per video subType.
 * download() first checks the server config to confirm that downloading is permitted, and only
 * then enables frame production. Video frames go straight into the recorders. Audio frames are
 * decoded to little-endian PCM (AAC through AacDecoder, G711 through G711Code with optional noise
 * suppression) and appended to every recorder. After the source reports completion, each further
 * video frame reschedules a one-second delayed finish on the main looper, which writes the files,
 * reports each result to the caller's consumer, and then calls stop().
 */
package com.brirolin.core.media.source.impl.cloud

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.util.Consumer
import com.google.gson.annotations.SerializedName
import com.brirolin.base.toolkit.asTime
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.media.render.DeviceScreenRecord
import com.brirolin.core.media.source.MediaFrame
import com.tg.appcommon.android.TGLog
import com.tg.audio.MobileAEC
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.AacDecoder
import com.tg.data.media.AudioUtils
import com.tg.data.media.G711Code
import java.io.File
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.extension
import kotlin.io.nameWithoutExtension

class CloudStorageDownloader(private val context: Context, _deviceId: String) {

    private val deviceId: String = _deviceId
    /**
     * Source of all frames; the observer and the frame consumers are attached to it once, in init.
     */
    private var mediaSource = CloudStorageMediaSource(context, _deviceId)
    /**
     * Set by the onComplete callback and cleared by download; while true, every arriving video
     * frame reschedules finishRecords.
     */
    private var obtainCompleted: Boolean = false
    /**
     * Sums the payload sizes of both audio and video frames and is never reset, so it keeps
     * growing across repeated downloads on one instance.
     */
    private var downloadedBytes = 0L
    /**
     * Seconds since the epoch, set when the config check passes, and sent as start_time in the
     * stats report.
     */
    private var startTimestamp: Long = 0L

    private var fileUrl: String? = null
    /**
     * Assigned by download; onScreenSaved reads it, so download must run before any recording is
     * finished.
     */
    private lateinit var consumer: Consumer<Ret>
    private var obtainSucceeded: Boolean = false
    /**
     * Target folder used only when fileUrl is null or empty.
     */
    private var saveDirectory: String =
        Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM

    /**
     * One recorder per video subType value; key 0 gets a plain file name and keys of 1 or more get
     * a _key suffix.
     */
    private val screenRecords: MutableMap<Int, DeviceScreenRecord> = ConcurrentHashMap()

    private val logTag = "CloudStorageDownloader"
    private var timeZone: TimeZone = TimeZone.getDefault()
    private val videoFrameConsumer = Consumer<MediaFrame> { mediaFrame ->
        handleVideoFrame(mediaFrame)
    }
    private val audioFrameConsumer = Consumer<MediaFrame> { mediaFrame -> handleAudioFrame(mediaFrame) }
    private var aacDecoder: AacDecoder? = null
    private var mobileAec: MobileAEC? = null
    /**
     * Posts the delayed finishRecords call on the main looper.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    var height: Int = 0
    var witdh: Int = 0


    init {
        mediaSource.setObtainStatusObserver(object : CloudStorageMediaSource.ObtainStatusObserver {
            override fun onComplete() {
                Log.i(logTag, "[ObtainStatus-Observer][onComplete] ")
                obtainCompleted = true
            }

            override fun onDataSourceChanged(dataSource: CloudStorageMediaSource.DataSource) {
                obtainSucceeded = false
                Log.i(
                    logTag,
                    "[ObtainStatus-Observer][onDataSourceChanged] ${dataSource.startTime?.asTime(timeZone)} ----> ${dataSource.endTime?.asTime(timeZone)}"
                )
            }

            override fun onSuccess(time: Long) {
                obtainSucceeded = true
                Log.i(
                    logTag,
                    "[ObtainStatus-Observer][onSuccess] time = ${time.asTime(timeZone)}"
                )
            }

            override fun onError(time: Long, code: Int, message: String) {
                Log.i(
                    logTag,
                    "[ObtainStatus-Observer][onError] time = ${time.asTime(timeZone)}, code = $code, message = $message "
                )
            }

            override fun onStart(time: Long) {
                Log.i(logTag, "[ObtainStatus-Observer][onStart] time = ${time.asTime(timeZone)}")
            }
        })
        mediaSource.observeVideoFrame(videoFrameConsumer)
        mediaSource.observeAudioFrame(audioFrameConsumer)
    }

    /**
     * Seeks to the data source's startTime, or to 0 when it is null.
     */
    fun setDataSource(dataSource: CloudStorageMediaSource.DataSource) {
        this.mediaSource.setDataSource(dataSource)
        this.mediaSource.seek(dataSource.startTime ?: 0L)
    }

    /**
     * The consumer gets one error if the config check fails; otherwise it gets one result per
     * recorder once the files are saved.
     */
    fun download(fileUrl: String, consumer: Consumer<Ret>) {
        this.consumer = consumer
        this.fileUrl = fileUrl
        TGLog.i(logTag, "[download] observeVideoFrame fileUrl = $fileUrl ")
        obtainCompleted = false
        results.clear()
        statusObserver?.onStart()
        fetchConfig {
            if (it.success) {
                startTimestamp = System.currentTimeMillis() / 1000
                mediaSource.enableProduce(true)
            } else {
                mediaSource.destroy()
                consumer.accept(Ret.error(it.code, it.message))
                statusObserver?.onError(it.code, it.message ?: "")
            }
        }
    }

    /**
     * Called once per recorder by finishRecords, so a download with several subTypes delivers
     * several results to the same consumer.
     */
    private fun onScreenSaved(file: File, success: Boolean) {
        results.add(DownloadResult(success, file.absolutePath))
        if (results.size == screenRecords.size) {
            statusObserver?.onComplete(results.size, results.all { it.success }, results[0].path)
            statusObserver?.onComplete(results.toList())
        }
        if (success) {
            Log.i(
                logTag,
                "[ObtainStatus-Observer][onComplete] 录屏已保存到 ${file.absolutePath}"
            )
            consumer.accept(Ret.success())
        } else {
            Log.i(
                logTag,
                "[ObtainStatus-Observer][onComplete] 录屏保存失败"
            )
            consumer.accept(Ret.error(-1, "screen recording and saving failed."))
        }
    }

    /**
     * Stops the media source's decode thread and storage manager, closes and clears the AEC and
     * stops the AAC decoder without clearing that field, then reports stats with an empty consumer,
     * so the report's outcome is discarded.
     */
    fun stop() {
        mediaSource.destroy()
        mobileAec?.run {
            close()
            TGLog.i(logTag, "[stop][mobileAEC] close")
        }
        mobileAec = null
        aacDecoder?.stop()
        // Nothing was received, so no stats report is sent.
        if (downloadedBytes <= 0) {
            return
        }
        reportStreamingStats { }
    }

    private fun handleAudioFrame(it: MediaFrame) {
        // Bytes are counted before the null checks; a null payload adds 0 through the safe call.
        downloadedBytes += it.data.data?.size ?: 0
        if (it.data == null) {
            return
        }
        if (it.data.data == null) {
            return
        }
        // audioSample is passed as the sample rate; the AEC is only created at 8000 Hz.
        initAec(it.data.audioSample)

        if (it.data.isAudioAac) {
            decodeAac(it.data)
        } else {
            // g711 数据处理直接录制
            processG711Audio(it.data)
        }

    }

    private fun handleVideoFrame(mediaFrame: MediaFrame) {
        downloadedBytes += mediaFrame.data.data?.size ?: 0
        val videoCodecId = mediaFrame.data.mediaCodec
        val videoProfile = mediaFrame.data.subType
        // Frames with codec id 0 are dropped but still counted in downloadedBytes.
        if (videoCodecId == 0) {
            return
        }
        // The first frame of a new subType creates and starts that subType's recorder.
        var deviceScreenRecord = screenRecords[videoProfile]
        if (deviceScreenRecord == null) {
            deviceScreenRecord = DeviceScreenRecord(context)
            deviceScreenRecord.setCodecId(videoCodecId)
            screenRecords[videoProfile] = deviceScreenRecord
        }
        // The codec id is reapplied on every frame, so the recorder always follows the latest
        // frame's codec.
        deviceScreenRecord.setCodecId(videoCodecId)
        if (!deviceScreenRecord.isStarted()) {
            deviceScreenRecord.start()
        }
        deviceScreenRecord.appendVideo(mediaFrame.data)
        if (obtainCompleted) {
            // 每次视频帧数据到来的时候，检查是否已经下载到当前文件结束
            // 但是极端情况下仍然可能出现最后剩余数据帧延迟很大还没到的时候提前到达文件末尾
            // 为了避免最后剩余的数据可能遗漏的情况，可以在这里做一个延迟处理，防止抖动
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({ finishRecords() }, 1000)
        }
    }

    /**
     * Names the output files. Example: fileUrl "/x/clip.mp4" gives /x/clip.mp4 for key 0 and
     * /x/clip_2.mp4 for key 2. A non-mp4 fileUrl "/x/dir" is treated as a folder, giving
     * /x/dir/TG-<millis>.mp4. Below API 24 no file is finished and the consumer is never called.
     */
    private fun finishRecords() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for ((key, value) in screenRecords) {
                TGLog.i(logTag, "[finishRecord] index = $key")
                var fileName = "TG-" + System.currentTimeMillis() + ".mp4"
                if (key >= 1) {
                    fileName = "TG-" + System.currentTimeMillis() + "_" + key + ".mp4"
                }

                var saved = fileName
                val file = if (fileUrl.isNullOrEmpty()) {
                    File(saveDirectory, fileName)
                } else {
                    val f = File(fileUrl!!)
                    if (f.extension == "mp4") {
                        val name = f.nameWithoutExtension
                        saved = if (key >= 1) {
                            "${name}_$key.mp4"
                        } else {
                            "${name}.mp4"
                        }
                        File(f.parent, saved)
                    } else {
                        File(f, fileName)
                    }
                }
                value.finish(file.absolutePath) { this.onScreenSaved(file, it) }
            }
        }
        // Runs right after the finish calls are issued, to release audio state and send the stats
        // report.
        stop()
    }

    /**
     * Retried on every audio frame while mobileAec is null; at any rate other than 8000 Hz it
     * stays null, and prepare is skipped through the safe call.
     */
    private fun initAec(sampleRateInHz: Int) {
        if (mobileAec == null) {
            if (sampleRateInHz == MobileAEC.SamplingFrequency.FS_8000Hz.fS) {
                mobileAec = MobileAEC(MobileAEC.SamplingFrequency.FS_8000Hz)
                TGLog.i(logTag, "[renderAudio] 【MobileAEC 】 init")
            }
            mobileAec?.prepare()
        }
    }

    /**
     * The decoder and its listener are created once; each decoded buffer is converted to shorts
     * and appended to the recorders.
     */
    private fun decodeAac(frames: AVFrames?) {
        if (aacDecoder == null) {
            aacDecoder = AacDecoder()
            aacDecoder!!.setOnAacDecoderListener {
                if (it != null) {
                    convertToShorts(it)
                }
            }
        }
        if (!aacDecoder!!.isDecoderReady) {
            aacDecoder!!.start()
        }
        if (frames != null && frames.data != null) {
            aacDecoder!!.decode(frames)
        }
    }

    /**
     * 将byte数组包装到ShortBuffer中，然后初始化一个和音频数据长度相同的short数组，
     * 最后将ShortBuffer的内容复制到short数组中
     */
    private fun convertToShorts(buf: AVFrames) {
        // The first attempt asks for one short per byte, which needs twice the available bytes, so
        // any non-empty buffer underflows and falls back to size / 2. Example: 1024 bytes fails at
        // 1024 shorts and yields 512. With 1025 bytes the odd last byte is dropped.
        var shorts = ShortArray(buf.data.size)
        try {
            byteArrayToShortArray(buf.data, shorts)
        } catch (ignore: BufferUnderflowException) {
            shorts = ShortArray(buf.data.size / 2)
            byteArrayToShortArray(buf.data, shorts)
        }
        appendAudioToRecords(shorts, buf)
    }

    private fun byteArrayToShortArray(byteArray: ByteArray, shortArray: ShortArray) {
        // Reads samples as little-endian 16-bit values, matching the byte order used by
        // appendAudioToRecords.
        ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            .asShortBuffer().get(shortArray)
    }

    private fun processG711Audio(frames: AVFrames) {

        // g711解码为pcm
        val pcms = ShortArray(frames.data.size)
        // Each input byte decodes to one 16-bit sample, so pcms has exactly as many entries as the
        // frame has bytes.
        G711Code.G711aDecoder(pcms, frames.data, frames.data.size)

        // 仅对长度为80整数倍的数据做降噪
        val isNsProcess = pcms.size % 80 == 0

        if (mobileAec != null && isNsProcess) {
            val target = ShortArray(pcms.size)
            mobileAec!!.nsxProcess(pcms, target)
            appendAudioToRecords(target, frames)
        } else {
            appendAudioToRecords(pcms, frames)
        }
    }

    /**
     * Packs the samples back into 2 little-endian bytes each. Empty input appends nothing, and
     * every recorder receives the same frame object.
     */
    private fun appendAudioToRecords(target: ShortArray, frames: AVFrames) {
        if (target.isEmpty()) {
            return
        }
        // The new frame keeps the source frame's flags and timestamp, and its data is replaced
        // below.
        val newFrame = AVFrames(frames.flags, null, frames.timestamp)
        val pcmBytes = ByteArray(target.size * 2)
        val byteBuffer = ByteBuffer.wrap(pcmBytes).order(ByteOrder.LITTLE_ENDIAN)
        byteBuffer.asShortBuffer().put(target)
        newFrame.data = pcmBytes
        // Frames with flags 10 are passed through G711Resample16kTo8k and relabeled with flags 2.
        if (newFrame.flags == 10) {
            newFrame.data = AudioUtils.G711Resample16kTo8k(pcmBytes)
            newFrame.flags = 2
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for ((_, value) in screenRecords) {
                value.appendAudio(newFrame)
            }
        }
    }

    /**
     * Only downloadDeviceVideoPermitted is read, and download proceeds only when it equals 1.
     */
    data class ConfigDetail(
        @SerializedName("create_at") var createAt: Long? = 0,
        @SerializedName("update_at") var updateAt: Long? = 0,
        @SerializedName("download_device_video_permitted") var downloadDeviceVideoPermitted: Int? = 0,
        @SerializedName("app_id") var appId: String?
    )

    /**
     * Posts the device id, start time, byte total and fixed mode/type values; a missing code or
     * message in the failure response becomes -1 or "".
     */
    private fun reportStreamingStats(consumer: Consumer<Ret>) {
        Http.build().path("v2/stats/report/streaming-record")
            .param("uuid", deviceId)
            .param("start_time", startTimestamp)
            .param("p2p_mode", "download")
            .param("data_bytes", downloadedBytes)
            .param("type", "cloud")
            .post {
                if (it.isSuccess) {
                    consumer.accept(Ret.success())
                } else {
                    consumer.accept(Ret.error(it.code ?: -1, it.message ?: ""))
                }
            }
    }

    /**
     * Fails on an HTTP error, on an unparseable body, or when permission is not exactly 1, and
     * succeeds otherwise.
     */
    private fun fetchConfig(consumer: Consumer<Ret>) {
        Http.build().path("v2/config/detail")
            .get {
                if (!it.isSuccess) {
                    consumer.accept(Ret.error(it.code ?: -1, it.message ?: ""))
                    return@get
                }
                val detail = it.parse(ConfigDetail::class.java)
                if (detail == null) {
                    consumer.accept(Ret.error(-1, "error while parse from json"))
                    return@get
                }
                // A null value or any value other than 1 is rejected.
                if (detail.downloadDeviceVideoPermitted != 1) {
                    consumer.accept(
                        Ret.error(
                            -1,
                            "Downloading device videos is not allowed, please contact the platform."
                        )
                    )
                    return@get
                }
                consumer.accept(Ret.success())
            }
    }

    /** Told when a download starts, fails, and when every recorder has saved its file. */
    interface DownloaderStatusObserver {
        fun onStart()
        fun onComplete(items: Int, combineSuccess: Boolean, path: String)
        fun onComplete(list: List<DownloadResult>)
        fun onError(code: Int, msg: String)
    }

    data class DownloadResult(val success: Boolean, val path: String)

    private var statusObserver: DownloaderStatusObserver? = null
    private val results = mutableListOf<DownloadResult>()

    fun setDownloaderStatusObserver(observer: DownloaderStatusObserver?) {
        statusObserver = observer
    }
}
