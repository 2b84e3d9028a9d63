/*
 * A bottom-sheet dialog that shows a title, a message and a preview image, with an upgrade button
 * and a close button. Callers must assign title, message and previewUrl before the view is
 * created, because onViewCreated reads them only once.
 */
package com.tg.app.activity.device.ui.cameraview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment
import com.tg.app.databinding.DialogStoragePurchaseGuidanceBinding

class StoragePurchaseGuidanceDialog(private val upgradeClickListener: () -> Unit) :
    ViewBindingBottomDialogFragment<DialogStoragePurchaseGuidanceBinding>() {
    var title: String = ""
    var message: String = ""
    var previewUrl: String = ""


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(viewBinding) {
            // Blank or whitespace-only text collapses its view, because isVisible false and isGone
            // true both mean GONE.
            titleView.isVisible = title.isNotBlank()
            titleView.text = title
            messageView.isGone = message.isBlank()
            messageView.text = message
            // Glide is bound to this fragment's lifecycle, and the image corners are rounded with
            // radius 15.
            Glide.with(this@StoragePurchaseGuidanceDialog)
                .applyDefaultRequestOptions(
                    RequestOptions().transform(RoundedCorners(15))
                )
                .load(previewUrl).into(preview)

            // Upgrade only calls the listener and does not dismiss, so any closing is left to the
            // caller.
            upgrade.setOnClickListener {
                upgradeClickListener.invoke()
            }

            close.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getBindingInflater(): ((LayoutInflater, ViewGroup?, Boolean) -> DialogStoragePurchaseGuidanceBinding) {
        return DialogStoragePurchaseGuidanceBinding::inflate
    }
}
