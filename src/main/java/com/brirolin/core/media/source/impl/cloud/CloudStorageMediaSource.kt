/*
 * One device's cloud recording as a stream of frames. Once a data source (recording, start and
 * end in ms) is set and production is enabled, the recording's 5-second segments from the seek
 * time to the end are fetched one after another from object storage (OssMgr) and unpacked
 * (CloudDecodeThread) into video and audio frames for the observers. The status observer hears
 * each segment's start and success or error, and the end of the recording. Each segment goes to
 * the decoder only once the next one is in, so the end is reported before the last frames arrive.
 */
package com.brirolin.core.media.source.impl.cloud

import android.content.Context
import androidx.core.util.Consumer
import com.brirolin.core.media.source.MediaFrame
import com.brirolin.module.camera.hub.CameraHub
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.CloudDecodeThread
import com.tg.data.media.OnCloudDecodeListener
import com.tg.oss.OssMgr
import com.welveto.custom.oss.OnGetOssResultCallback
import java.util.concurrent.CopyOnWriteArrayList

class CloudStorageMediaSource(private val context: Context, private val deviceId: String) :
    OnGetOssResultCallback, OnCloudDecodeListener {

    interface ObtainStatusObserver {
        fun onStart(time: Long)
        fun onSuccess(time: Long)
        fun onError(time: Long, code: Int, message: String)
        fun onDataSourceChanged(dataSource: DataSource)
        fun onComplete()
    }

    /** A recording (its oss id) from startTime to endTime, in ms. */
    class DataSource(val startTime: Long?, val endTime: Long?, val ossId: String?)

    private var statusObserver: ObtainStatusObserver? = null
    private val videoConsumers = CopyOnWriteArrayList<Consumer<MediaFrame>>()
    private val audioConsumers = CopyOnWriteArrayList<Consumer<MediaFrame>>()
    private var dataSource: DataSource? = null
    private var ossMgr: OssMgr? = null
    @Volatile private var position = 0L
    @Volatile private var produce = false
    private var held: ByteArray? = null
    private val decoder = CloudDecodeThread()

    init {
        decoder.setDesKey(CameraHub.getInstance().getCamera(deviceId)?.desKey)
        decoder.setListener(this)
        Thread(decoder, "CloudStorageMediaSource").apply { isDaemon = true }.start()
    }

    fun setObtainStatusObserver(observer: ObtainStatusObserver?) {
        statusObserver = observer
    }

    fun observeVideoFrame(consumer: Consumer<MediaFrame>) {
        videoConsumers.add(consumer)
    }

    fun observeAudioFrame(consumer: Consumer<MediaFrame>) {
        audioConsumers.add(consumer)
    }

    @Synchronized
    fun setDataSource(dataSource: DataSource) {
        this.dataSource = dataSource
        ossMgr?.onDestroy()
        ossMgr = null
        held = null
        statusObserver?.onDataSourceChanged(dataSource)
    }

    fun seek(time: Long) {
        position = time
    }

    fun enableProduce(enable: Boolean) {
        produce = enable
        if (enable) next()
    }

    @Synchronized
    private fun next() {
        val source = dataSource ?: return
        if (!produce) return
        val mgr = ossMgr
        if (mgr == null) {
            // Fetching starts once the storage is configured (onOssInitSuccess).
            ossMgr = OssMgr(context, deviceId, source.ossId, this)
            return
        }
        if (position >= (source.endTime ?: Long.MAX_VALUE)) {
            complete()
            return
        }
        statusObserver?.onStart(position)
        mgr.getFile(position)
    }

    /** Stops the decode thread and the storage manager; the source takes no more data after. */
    @Synchronized
    fun destroy() {
        produce = false
        decoder.stop()
        ossMgr?.onDestroy()
        ossMgr = null
    }

    private fun complete() {
        produce = false
        statusObserver?.onComplete()
        held?.let { decoder.addData(it) }
        held = null
    }

    override fun onOssInitSuccess() {
        ossMgr?.let {
            synchronized(this) {
                statusObserver?.onStart(position)
                it.getFile(position)
            }
        }
    }

    override fun onOssSuccess(data: ByteArray, time: Long) {
        statusObserver?.onSuccess(time)
        synchronized(this) {
            held?.let { decoder.addData(it) }
            held = data
            position = time + SEGMENT_MS
        }
        next()
    }

    override fun onOssFailed(message: String, code: Int) {
        statusObserver?.onError(position, code, message)
        position += SEGMENT_MS
        next()
    }

    override fun onOssOtherError(message: String) {
        statusObserver?.onError(position, -1, message)
        synchronized(this) { complete() }
    }

    override fun onCloudDecodeFileStart() {
    }

    override fun onCloudDecodeFileError() {
    }

    override fun onCloudDecodeVideoData(frames: AVFrames) {
        val frame = MediaFrame(frames)
        videoConsumers.forEach { it.accept(frame) }
    }

    override fun onCloudDecodeAudioData(frames: AVFrames) {
        val frame = MediaFrame(frames)
        audioConsumers.forEach { it.accept(frame) }
    }

    companion object {
        private const val SEGMENT_MS = 5000L
    }
}
