/*
 * An empty final class; it carries no fields, methods or subclasses.
 */
package com.tg.app.activity.device.list;

public final class EmptyMarkerThree {
}
