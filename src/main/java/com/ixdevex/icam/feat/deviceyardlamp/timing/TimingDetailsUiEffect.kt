/*
 * One-shot effects of the yard-lamp timing editor: a toast, or closing once saved.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

sealed class TimingDetailsUiEffect {
    data class Toast(val msg: String) : TimingDetailsUiEffect()
    object Finish : TimingDetailsUiEffect()
}
