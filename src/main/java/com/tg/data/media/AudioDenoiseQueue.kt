/*
 * Accumulates incoming 16-bit samples in a list and hands them out only in whole blocks of
 * BUFFER_SIZE samples, keeping any partial block for later calls. processBuffer appends under lock
 * and then calls read, which takes the aligned prefix off the buffer under the same lock.
 */
package com.tg.data.media

/**
 * 音频降噪数据队列
 *
 * 缓存输入的 ShortArray 数据，按 BUFFER_SIZE（采样率 / 1000 * 16）的整数倍读取，
 * 不足一个 BUFFER_SIZE 的数据留在缓存中等待后续输入。
 */
class AudioDenoiseQueue(sampleRate: Int = 8000) {

    private val buffer = mutableListOf<Short>()
    /**
     * Integer arithmetic: the default 8000 Hz gives 8000/1000*16 = 128 samples per block, and
     * 16000 Hz gives 256.
     */
    private var BUFFER_SIZE: Int = sampleRate/1000* 16

    private val lock = Any()

    @Synchronized
    fun processBuffer(inputData: ShortArray): ShortArray? {
        // Empty input returns null and leaves the buffer untouched.
        if (inputData.isEmpty()) return null

        synchronized(lock) {
            buffer.addAll(inputData.toList())
        }

        val realData = read()
        // read already returns a multiple of BUFFER_SIZE, so this keeps its full length; a null
        // read yields 0 and an empty array.
        val size = (realData?.size ?: 0) / BUFFER_SIZE * BUFFER_SIZE
        val alignedData = ShortArray(size)

        for (i in 0 until size step BUFFER_SIZE) {
            val block = realData!!.copyOfRange(i, i + BUFFER_SIZE)
            System.arraycopy(block, 0, alignedData, i, BUFFER_SIZE)
        }
        return alignedData
    }


    /**
     * 读取已按 BUFFER_SIZE 整数倍对齐的数据
     */
    fun read(): ShortArray? {
        synchronized(lock) {
            // 计算当前可对齐的数据长度
            val length = (buffer.size / BUFFER_SIZE) * BUFFER_SIZE
            // For example, 300 buffered samples with BUFFER_SIZE 128 give 256, and the other 44
            // stay queued; fewer than 128 returns null.
            if (length <= 0) return null

            val result = ShortArray(length)
            result.indices.forEach { i -> result[i] = buffer[i] }

            // 清除已读取的数据
            buffer.subList(0, length).clear()
            return result
        }
    }

    @Synchronized
    fun clear() {
        // Drops every queued sample, including any partial block.
        buffer.clear()
    }

    @Synchronized
    fun destroy() {
        buffer.clear()
    }
}
