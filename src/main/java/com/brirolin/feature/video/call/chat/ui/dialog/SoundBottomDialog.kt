/*
 * Shows a bottom dialog for choosing a voice effect that only code can close. Its cancel,
 * original-voice and male-voice buttons all go to the one click listener given at construction.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.zaldefen.view.TGBottomFullDialog
import com.brirolin.module.device.call.R

class SoundBottomDialog(private val clickListener: View.OnClickListener) {

    /*变声弹窗*/
    private var dialog: TGBottomFullDialog? = null
    var isOriginalVoice: Boolean = true

    fun showTipDialog(activity: Activity) {
        // A second call while the dialog is visible does nothing, so repeated taps do not stack
        // dialogs.
        if (dialog?.isShowing == true) return

        val view = LayoutInflater.from(activity).inflate(R.layout.activity_sound_dialog, null)
        val tipDialog = TGBottomFullDialog(activity, view)
        dialog = tipDialog
        tipDialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }

        view.apply {
            findViewById<View>(R.id.voice_cancel).setOnClickListener(clickListener)
            findViewById<View>(R.id.original_voice).setOnClickListener(clickListener)
            findViewById<View>(R.id.male_voice).setOnClickListener(clickListener)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
