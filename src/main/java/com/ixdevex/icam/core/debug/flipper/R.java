package com.ixdevex.icam.core.debug.flipper;

public final class R {
    private R() {
    }
}
