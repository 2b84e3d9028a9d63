package com.brirolin.base.toolkit

import android.app.Activity
import com.google.gson.Gson

/** Closes the screen telling the one that opened it that the step is done. */
fun Activity.finishOk() {
    setResult(Activity.RESULT_OK)
    finish()
}

/** json read as cls, or null when it is not such a value. */
fun <T> Gson.parse(json: String?, cls: Class<T>): T? = try {
    fromJson(json, cls)
} catch (e: RuntimeException) {
    null
}
