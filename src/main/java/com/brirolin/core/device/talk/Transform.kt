/*
 * One step on the talk-back audio path: emit gets each PCM block from the captor and hands the
 * changed (or unchanged) block on with output, to whatever the captor set as the next step.
 */
package com.brirolin.core.device.talk

abstract class Transform {

    @Volatile
    private var next: ((ByteArray) -> Unit)? = null

    /** Where output sends the blocks; set by the captor that owns this step. */
    fun setOutput(next: ((ByteArray) -> Unit)?) {
        this.next = next
    }

    abstract fun emit(pcmDataInput: ByteArray)

    protected fun output(pcmDataOutput: ByteArray) {
        next?.invoke(pcmDataOutput)
    }
}
