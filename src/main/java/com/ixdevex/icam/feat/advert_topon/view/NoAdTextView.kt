package com.ixdevex.icam.feat.advert_topon.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * "No ads" text under a splash ad: shown only when the ad-free pass is offered ([data] true);
 * a tap goes to the listener.
 */
class NoAdTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnNoAdClickListener {
        fun onNoAdClick()
    }

    private var listener: OnNoAdClickListener? = null

    var data: Boolean = false
        set(value) {
            field = value
            visibility = if (value) VISIBLE else GONE
        }

    init {
        if (text.isNullOrEmpty()) {
            text = "No ads"
        }
        visibility = GONE
        setOnClickListener { listener?.onNoAdClick() }
    }

    fun setOnNoAdClickListener(listener: OnNoAdClickListener?) {
        this.listener = listener
    }
}
