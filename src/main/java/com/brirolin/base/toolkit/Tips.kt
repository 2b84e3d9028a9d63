package com.brirolin.base.toolkit

import android.os.Looper
import android.widget.Toast

/** A short message at the bottom of the screen, from any thread; empty text shows nothing. */
object Tips {

    @JvmStatic
    fun show(text: String?) {
        if (text.isNullOrEmpty()) return
        val app = GlobalApplicationContext.application() ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show()
        } else {
            TGThreadPool.executeOnUiThread { Toast.makeText(app, text, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun show(@androidx.annotation.StringRes id: Int) {
        show(GlobalApplicationContext.application()?.getString(id))
    }
}
