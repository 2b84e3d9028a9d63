/*
 * Declares an empty final class: no state, no behavior, no subclasses.
 */
package com.tg.app.activity.device.list;

public final class EmptyMarkerFour {
}
