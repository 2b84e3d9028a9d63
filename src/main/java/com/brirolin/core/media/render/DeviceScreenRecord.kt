/*
 * Records a device's stream to a file: after start, video frames from the first key frame on and
 * the audio frames after it are kept; finish writes them as an MP4 file (Mp4File) to the given
 * path and reports the result. The observer hears the start, the recorded time (once a second)
 * and the end.
 */
package com.brirolin.core.media.render

import android.content.Context
import android.os.SystemClock
import androidx.core.util.Consumer
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.AudioDecoder
import java.io.ByteArrayOutputStream
import java.io.IOException

class DeviceScreenRecord(private val context: Context) {

    interface RecordStatusObserver {
        fun onStart()
        fun onDurationUpdate(durationInMillis: Long)
        fun onComplete(successful: Boolean, savePath: String)
    }

    private var codecId = 0
    private var started = false
    private var keyFrameSeen = false
    private var startedAt = 0L
    private var lastReportedSecond = -1L
    private var video = ArrayList<AVFrames>()
    private var audio = ByteArrayOutputStream()
    private var audioCodec = 0
    private var observer: RecordStatusObserver? = null

    fun setCodecId(codecId: Int) {
        this.codecId = codecId
    }

    fun setRecordStatusObserver(observer: RecordStatusObserver?) {
        this.observer = observer
    }

    @Synchronized
    fun isStarted(): Boolean = started

    fun start() {
        synchronized(this) {
            if (started) return
            video = ArrayList()
            audio = ByteArrayOutputStream()
            keyFrameSeen = false
            startedAt = SystemClock.elapsedRealtime()
            lastReportedSecond = -1L
            started = true
        }
        TGLog.i(TAG, "[start] codec = $codecId")
        observer?.onStart()
    }

    fun appendVideo(frames: AVFrames?) {
        val data = frames?.data ?: return
        var duration = -1L
        synchronized(this) {
            if (!started) return
            if (!keyFrameSeen) {
                if (!frames.isKeyFrame) return
                keyFrameSeen = true
            }
            video.add(frames)
            val elapsed = SystemClock.elapsedRealtime() - startedAt
            if (elapsed / 1000 != lastReportedSecond) {
                lastReportedSecond = elapsed / 1000
                duration = elapsed
            }
        }
        if (duration >= 0) observer?.onDurationUpdate(duration)
    }

    @Synchronized
    fun appendAudio(frames: AVFrames?) {
        val data = frames?.data ?: return
        if (!started || !keyFrameSeen) return
        audio.write(data, 0, data.size)
        audioCodec = frames.mediaCodec
    }

    /** Stops and writes what was kept to path; consumer gets false when nothing could be saved. */
    fun finish(path: String, consumer: Consumer<Boolean>?) {
        val videoData: List<AVFrames>
        val audioData: ByteArrayOutputStream
        val alaw: Boolean
        synchronized(this) {
            if (!started) {
                consumer?.accept(false)
                return
            }
            started = false
            videoData = video
            audioData = audio
            alaw = audioCodec == AudioDecoder.CODEC_G711A
            video = ArrayList()
            audio = ByteArrayOutputStream()
        }
        var ok = false
        if (videoData.isNotEmpty()) {
            try {
                Mp4File(codecId, videoData, audioData.toByteArray(), alaw).write(path)
                ok = true
            } catch (e: IOException) {
                TGLog.i(TAG, "[finish] $e")
            }
        }
        TGLog.i(TAG, "[finish] $path saved = $ok")
        observer?.onComplete(ok, path)
        consumer?.accept(ok)
    }

    companion object {
        private const val TAG = "DeviceScreenRecord"
    }
}
