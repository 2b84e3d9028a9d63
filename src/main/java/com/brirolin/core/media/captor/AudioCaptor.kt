/*
 * Records the phone's microphone (16-bit mono PCM) while started and sends each block, after the
 * transform (voice change), to the device as talk-back audio; the device is first asked to play it.
 * Each start reports its outcome to the status observer.
 */
package com.brirolin.core.media.captor

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.talk.Transform
import com.brirolin.core.media.render.AudioMode
import com.brirolin.module.device.feature.DeviceFeature
import com.tg.app.helper.DeviceFeatureHelper
import com.tg.appcommon.android.TGLog

class AudioCaptor(private val facade: DeviceFacade, context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Defaults to 8000 Hz; setSampleRate ignores zero and negative rates.
     */
    private var sampleRate = 8000
    private var mode = AudioMode.MODE_NORMAL
    private var transform: Transform? = null
    private var statusObserver: ((Ret) -> Unit)? = null

    /**
     * Besides holding the worker, the field is its stop signal: the loop runs only while it points
     * at that same thread.
     */
    @Volatile
    private var thread: Thread? = null

    val capturing: Boolean get() = thread != null

    fun setSampleRate(rate: Int) {
        if (rate > 0) sampleRate = rate
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setTransform(transform: Transform) {
        this.transform = transform
    }

    fun observeStatus(observer: (Ret) -> Unit) {
        statusObserver = observer
    }

    @SuppressLint("MissingPermission")
    fun start() {
        // A start while already capturing does nothing and reports no status.
        if (capturing) return
        val minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // Forty milliseconds of 16-bit mono audio: at 8000 Hz that is 320 samples, or 640 bytes.
        val blockSize = sampleRate / 25 * 2
        val record = try {
            // The buffer is the larger of the platform minimum and two blocks (1280 bytes at 8000
            // Hz).
            AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, blockSize * 2))
        } catch (e: RuntimeException) {
            null
        }
        // A constructor that throws and a record that did not initialize both end here, and both
        // are reported as ERROR_RECORD.
        if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
            record?.release()
            statusObserver?.invoke(Ret.error(ERROR_RECORD, "microphone unavailable"))
            return
        }
        // Set before recording starts; stop always restores MODE_NORMAL, whatever mode was active
        // before start.
        audioManager.mode = mode
        val flag = DeviceFeatureHelper.getAudioFlag(DeviceFeature().apply { audioFmtSample = sampleRate })
        facade.camera()?.startSpeaking()
        // With a transform, blocks reach the device through its output; without one, the loop
        // sends them directly.
        transform?.setOutput { pcm -> facade.camera()?.sendAudioData(pcm, flag) }
        record.startRecording()
        val t = Thread({
            val buffer = ByteArray(blockSize)
            while (thread === Thread.currentThread()) {
                val n = record.read(buffer, 0, buffer.size)
                // A read of zero bytes or an error code just tries again.
                if (n <= 0) continue
                // Each block handed on is its own copy, because buffer is reused by the next read.
                val block = buffer.copyOf(n)
                transform?.emit(block) ?: facade.camera()?.sendAudioData(block, flag)
            }
            // The recorder is stopped and released on the worker thread once the loop ends.
            record.stop()
            record.release()
        }, "audio-captor")
        thread = t
        t.start()
        TGLog.i(TAG, "[start] ${facade.uuid} at $sampleRate Hz")
        statusObserver?.invoke(Ret.success())
    }

    fun stop() {
        val t = thread ?: return
        thread = null
        // Waits at most 500 ms; if the worker is still inside a read, it finishes and releases the
        // recorder on its own later.
        t.join(500)
        facade.camera()?.stopSpeaking()
        audioManager.mode = AudioMode.MODE_NORMAL
        TGLog.i(TAG, "[stop] ${facade.uuid}")
    }

    private companion object {
        const val TAG = "AudioCaptor"
        const val ERROR_RECORD = -1
    }
}
