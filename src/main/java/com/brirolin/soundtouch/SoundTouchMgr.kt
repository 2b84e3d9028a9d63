/*
 * Provides one shared processor that pitch-shifts 16-bit little-endian mono PCM at 44100 Hz.
 * transform decodes the bytes into samples, passes them to processSamples, and encodes the output
 * back into bytes of the same length. processSamples creates the SoundTouch object on first use
 * and keeps it for later calls. It updates the pitch only when the requested value changes.
 */
package com.brirolin.soundtouch

import com.tg.appcommon.android.TGLog
import java.nio.ByteBuffer
import java.nio.ByteOrder

class SoundTouchMgr private constructor() {
    companion object {
        private const val TAG = "SoundTouchMgr"

        private val instanceLazy = lazy {
            InstanceHolder.getInstance4()
        }

        val instance: SoundTouchMgr
            get() = instanceLazy.value
    }

    private object InstanceHolder {
        private val manager = SoundTouchMgr()

        fun getInstance4(): SoundTouchMgr {
            return manager
        }
    }

    private var soundTouch: SoundTouch? = null;

    private val sampleRate: Long = 44100
    private val channels: Long = 1
    /**
     * This is the last pitch sent to soundTouch, so asking for the same pitch again skips the
     * native setter.
     */
    private var pitchSemiTones: Float = 0f
    private fun processSamples(pitch:Float, samples: ShortArray, outSamples:ShortArray) {
        if (null == soundTouch) {
            val st = SoundTouch()
            st.setSampleRate(sampleRate)
            st.setChannels(channels)
            st.setTempo(1f)
            soundTouch = st
        }
        if (pitch != pitchSemiTones) {  // changed pitch?
            pitchSemiTones = pitch
            soundTouch?.setPitchSemiTones(pitchSemiTones)
        }

        try {
            soundTouch?.let {
                it.putSamples(samples, 0, samples.size)
                // The returned count is ignored, so outSamples keeps the input's length whatever
                // the processor delivers.
                it.receiveSamples(outSamples, 0, outSamples.size)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            TGLog.i(TAG, "startProcessing: ${ex.message}")
        }
    }

    fun transform(f: Float, origin: ByteArray): ByteArray {
        // Two bytes make one sample, so 1024 bytes give 512 shorts, and an odd trailing byte is
        // dropped.
        val originSamples = ShortArray(origin.size / 2)
        ByteBuffer.wrap(origin).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(originSamples)

        val newSamples = ShortArray(origin.size / 2)
        processSamples(f , originSamples, newSamples)

        val byteBuffer = ByteBuffer.allocate(newSamples.size * 2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(newSamples)
        return byteBuffer.array()
    }
}
