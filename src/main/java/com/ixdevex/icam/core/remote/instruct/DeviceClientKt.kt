/*
 * Writes info log lines tagged with the uuid and the code as four-digit hex.
 */
package com.ixdevex.icam.core.remote.instruct

import com.tg.appcommon.android.TGLog

private const val TAG = "DeviceClient"

internal fun log(uuid:String, code: Int, message: String) {
    TGLog.i(TAG, "uuid:$uuid,${"code:0x%04X".format(code)},$message")
}
