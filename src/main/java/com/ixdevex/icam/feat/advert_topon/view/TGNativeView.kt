package com.ixdevex.icam.feat.advert_topon.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Container a native ad is rendered into (template ads draw themselves into it, self-rendered ads
 * get their own layout placed in it). Hidden until an ad is shown.
 */
class TGNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
