/*
 * Builds the full web address for a page and adds the app's current language to it. Blank input
 * comes back unchanged; anything else goes through normalizeUrl and then appendLanguage.
 */
package com.tg.app.util

import com.blankj.utilcode.util.ActivityUtils
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.tg.appcommon.android.LanguageUtils

object TGWebUrlHelper {
    @JvmStatic
    fun complement(url: String): String {
        if (url.isBlank()) {
            return url
        }
        return appendLanguage(normalizeUrl(url))
    }

    // Relative paths are resolved against the static host; a "?" is ensured so parameters can follow.
    private fun normalizeUrl(url: String): String {
        if (url.isBlank()) {
            return url
        }
        val absUrl = if (!url.startsWith("http")) {
            "${CoreApiUrl.TG_STATIC}$url"
        } else {
            url
        }
        // Example: "help.html" becomes TG_STATIC + "help.html?" and then "help.html?&language=…".
        // An address that already contains "?" just gains "&language=…". Because the
        // startsWith("http") check also matches "https", such addresses are never prefixed.
        return if (!url.contains("?")) "$absUrl?" else absUrl
    }

    private fun appendLanguage(url: String): String {
        return "$url&language=${LanguageUtils.getLanguage(ActivityUtils.getTopActivity()?.applicationContext)}"
    }
}
