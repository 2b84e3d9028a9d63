package com.tg.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

/**
 * Decides where a WebView navigation goes, using the given activity to resolve and start intents.
 * The WebView's URL callback calls shouldOverrideUrlLoadingInner.
 */
class PayerMaxSchemeHelper(private val activity: Activity) {
    companion object {

        /**
         * Lowercase schemes that stay inside the WebView; any other scheme is handed to an
         * external app.
         */
        val HTTP_SCHEMES: List<String> = mutableListOf("http", "https")
    }

    /**
     * Opens url with ACTION_VIEW in a new task. If that throws, it tries openInBrowser once, and
     * if that also fails nothing opens and no error is reported.
     */
    private fun launchViewIntent(context: Context, url: String, forcePackage: Boolean) {
        try {
            val toOpenIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            // With forcePackage false, the Play Store package is pinned only when it already
            // resolves this intent; otherwise any matching handler can take it.
            if (forcePackage ||
                hasActivityForPackage(context, toOpenIntent, "com.android.vending")
            ) {
                toOpenIntent.setPackage("com.android.vending")
            }
            toOpenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(toOpenIntent)
        } catch (e: Exception) {
            try {
                openInBrowser(context, url, newTask = true)
            } catch (e1: Exception) {
            }
        }
    }

    /**
     * Null context, empty url and start failures all end quietly with nothing opened.
     */
    private fun openInBrowser(
        context: Context?,
        url: String?,
        newTask: Boolean
    ) {
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (newTask) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(i)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Changes an intent parsed from a link so that it only matches browsable activities and has no
     * explicit component or selector.
     */
    private fun restrictToBrowsable(intent: Intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        // Clears only the four URI grant flags and keeps every other flag the link set.
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
    }

    private fun hasActivityForPackage(
        context: Context,
        intent: Intent?,
        packageName: String?
    ): Boolean {
        val pm = context.packageManager
        // intent must be non-null. Returns true as soon as any matching activity belongs to
        // packageName.
        val activities = pm.queryIntentActivities(intent!!, PackageManager.MATCH_DEFAULT_ONLY)
        for (info in activities) {
            val name = info.activityInfo.packageName
            if (name == packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true when the link was handled here, false to let the WebView load it.
     */
    fun shouldOverrideUrlLoadingInner(web: WebView, url: String): Boolean {
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            if (uri != null) {
                if ("intent" == uri.scheme) {
                    try {
                        val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        if (intent != null) {
                            // Runs before resolveActivity, so the check and the launch use the
                            // same restricted intent.
                            restrictToBrowsable(intent)
                            val resolveActivity = activity.packageManager.resolveActivity(
                                intent, PackageManager.MATCH_DEFAULT_ONLY
                            )
                            if (resolveActivity != null) {
                                activity.startActivity(intent)
                                return true
                            }
                            val str = intent.getStringExtra("browser_fallback_url")
                            if (!TextUtils.isEmpty(str)) {
                                if (str!!.startsWith("market://")) {
                                    launchViewIntent(activity, str, false)
                                } else if (HTTP_SCHEMES.contains(Uri.parse(str).scheme?.lowercase())) {
                                    web.loadUrl(str)
                                }
                                return true
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // Non-intent links reach this check, as do intent links that did not resolve, had
                // no fallback or failed to parse. A null scheme is not in the list, so it is also
                // sent to openInBrowser.
                if (!HTTP_SCHEMES.contains(uri.scheme)) {
                    openInBrowser(activity, url, true)
                    return true
                }
            }
        }
        return false
    }
}
