/*
 * Keeps a battery device awake while someone watches it, and lets it go back to its own sleep
 * timer afterwards. Answers come on the main thread.
 */
package com.brirolin.core.universal.instructions

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.DeviceFacade

class AwakeInstruction(facade: DeviceFacade?) : BasicInstruction(facade) {

    /** The device stays awake until leaveAwake (1). */
    fun keepAwake(callback: Consumer<Ret>) {
        sendSet(TCI_CMD_SET_KEEP_AWAKE_REQ, ints(1), "keepAwake", callback)
    }

    /** The device sleeps again after its longest awake time (0). */
    fun leaveAwake(callback: Consumer<Ret>) {
        sendSet(TCI_CMD_SET_KEEP_AWAKE_REQ, ints(0), "leaveAwake", callback)
    }

    companion object {
        /** Set keep-awake (int: 1 keep, 0 leave); beside 1066, the longest awake time. */
        const val TCI_CMD_SET_KEEP_AWAKE_REQ = 1068
    }
}
