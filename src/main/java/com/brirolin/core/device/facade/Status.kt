/*
 * Where a device connection stands.
 */
package com.brirolin.core.device.facade

enum class Status {
    NONE,
    CONNECTING,
    SUCCESS,
    DISCONNECTED,
    WRONG_PASSWORD,
    FAILED,
    DISCONNECTED_BY_DEVICE,
}
