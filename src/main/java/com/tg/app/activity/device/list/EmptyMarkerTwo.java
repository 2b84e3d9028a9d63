/*
 * Declares a memberless final class that cannot be extended or hold state.
 */
package com.tg.app.activity.device.list;

public final class EmptyMarkerTwo {
}
