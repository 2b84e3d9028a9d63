/*
 * Thin subclass of ATNativeImageView whose shorter constructors chain down to the three-argument
 * one with null attributes and zero default style. It adds no behaviour.
 */
package com.ixdevex.icam.feat.advert_topon.view

import android.content.Context
import android.util.AttributeSet
import com.anythink.nativead.api.ATNativeImageView

/**
 * Native ad image view based on [ATNativeImageView].
 */
class TGNativeImageView : ATNativeImageView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
