/*
 * Declares an empty final class with no members or behavior.
 */
package com.tg.appcommon.helper;

public final class PlaceholderClass {
}
