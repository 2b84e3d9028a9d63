/*
 * One connection state of a DeviceFacade, with the camera's state code (Camera.CONNECTION_STATE_*).
 */
package com.brirolin.core.device.facade

data class ConnectStatus(
    val status: Status,
    val code: Int = 0,
)
