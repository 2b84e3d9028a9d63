/*
 * Static holder for a private default delay of 500, with no public members.
 */
package com.ixdevex.icam.core.mvi2;

public final class MviViewModelKt {

    private static final int DEFAULT_DELAY = 500;
}
