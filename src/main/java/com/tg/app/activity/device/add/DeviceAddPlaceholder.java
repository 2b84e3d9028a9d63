/*
 * Empty final class with no members.
 */
package com.tg.app.activity.device.add;

public final class DeviceAddPlaceholder {
}
