/*
 * Frame layout that inflates the shared loading layout into itself and offers one setter for its
 * message text.
 */
package com.ixdevex.icam.core.base.widget.status.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ixdevex.icam.core.base.R

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this)
    }

    /**
     * The lookup is lazy, so it runs after init has inflated the layout and the TextView can be
     * found.
     */
    private val loadingMessageLazy = lazy { findViewById<TextView>(R.id.loadingMessage) }

    private val mLoadingMessage: TextView by loadingMessageLazy

    fun setMessage(message: String? = null) {
        mLoadingMessage.run {
            text = message
            // A null, empty or whitespace-only message hides the text view, so it takes no space.
            visibility = if (message.isNullOrBlank()) GONE else VISIBLE
        }
    }
}
