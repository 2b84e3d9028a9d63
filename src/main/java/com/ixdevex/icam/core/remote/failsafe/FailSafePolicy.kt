/*
 * Decides which answer types a FailSafeCallAdapterFactory guards, and builds the answer that
 * stands for a failed call (no network, HTTP error, unreadable body) of such a type.
 */
package com.ixdevex.icam.core.remote.failsafe

import java.lang.reflect.Type

interface FailSafePolicy {

    /** Whether calls answering bodyType are guarded by this policy. */
    fun accepts(bodyType: Type): Boolean

    /**
     * The body that stands for a failed call: code is the HTTP status (-1 without an answer),
     * message the cause, errorBody the text of an error answer when there was one.
     */
    fun fallback(bodyType: Type, code: Int, message: String, errorBody: String?): Any
}
