/*
 * How a DeviceFacade reaches its device: on the device's own access point (LAN) or through the P2P
 * network (INTERNET).
 */
package com.brirolin.core.device.facade

enum class ConnectionMode {
    LAN,
    INTERNET,
}
