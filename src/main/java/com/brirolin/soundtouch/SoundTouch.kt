/*
 * Wraps a native SoundTouch audio processor. Each instance creates its own native object when it
 * is constructed and keeps its handle. Every public setter and processing call passes that handle
 * to a private native function. Samples go in through putSamples and come back out through
 * receiveSamples. close frees the native object and sets the handle to zero.
 */
package com.brirolin.soundtouch

class SoundTouch {
    companion object {
        /**
         * The companion is initialised with the class, so the library loads once per process,
         * before any native function here can run.
         */
        init {
            System.loadLibrary("soundtouch")
        }

        @JvmStatic
        external fun getVersionString(): String
        @JvmStatic
        external fun getErrorString(): String

        @JvmStatic
        private fun createNativeInstance() = newInstance()
        @JvmStatic
        private fun releaseNativeInstance(nativeHandle:Long) = deleteInstance(nativeHandle)

        @JvmStatic
        private external fun newInstance(): Long
        @JvmStatic
        private external fun deleteInstance(nativeHandle: Long)
    }

    private external fun setTempo(nativeHandle: Long, tempo: Float)
    private external fun setPitchSemiTones(nativeHandle: Long, pitch: Float)
    private external fun setSpeed(nativeHandle: Long, speed: Float)
    private external fun setSampleRate(nativeHandle: Long, sampleRate: Long)
    private external fun setChannels(nativeHandle: Long, channels: Long)
    private external fun processFile(
        nativeHandle: Long,
        inputFile: String,
        outputFile: String
    ): Int

    private external fun putSamples(nativeHandle: Long, samples: ShortArray, offset:Int, numSamples: Int)
    private external fun receiveSamples(nativeHandle: Long, outBuffer: ShortArray, offset:Int, maxSamples: Int): Int

    fun setTempo(tempo: Float) = setTempo(nativeHandle, tempo)
    fun setSpeed(speed: Float) = setSpeed(nativeHandle, speed)
    fun setSampleRate(sampleRate: Long) = setSampleRate(nativeHandle, sampleRate)
    fun setChannels(channels: Long) = setChannels(nativeHandle, channels)
    fun processFile(inputFile: String, outputFile: String) =
        processFile(nativeHandle, inputFile, outputFile)

    fun putSamples(samples: ShortArray, offset:Int, numSamples: Int) = putSamples(nativeHandle, samples, offset, numSamples)
    fun receiveSamples(outBuffer: ShortArray, offset:Int, maxSamples: Int): Int = receiveSamples(nativeHandle, outBuffer, offset, maxSamples)
    fun setPitchSemiTones(pitch: Float) = setPitchSemiTones(nativeHandle, pitch)

    /**
     * This is assigned during construction through the companion, so every method above works on
     * this native object until close.
     */
    private var nativeHandle:Long = createNativeInstance()

    fun close() {
        releaseNativeInstance(nativeHandle)
        // Zeroing the handle stops the field from still holding the freed native object.
        nativeHandle = 0L
    }
}
