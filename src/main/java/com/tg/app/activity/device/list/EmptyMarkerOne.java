/*
 * Defines a final class with no members, so it holds no state.
 */
package com.tg.app.activity.device.list;

public final class EmptyMarkerOne {
}
