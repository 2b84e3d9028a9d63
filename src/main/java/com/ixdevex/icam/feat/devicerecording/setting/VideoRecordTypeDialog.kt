/*
 * Bottom sheet that lists recording type options. Each row click forwards its position to the
 * constructor callback without dismissing the dialog, and Cancel only dismisses. Options and
 * listener come in through the constructor, so the list stays fixed while the dialog lives. A sheet
 * the system rebuilds after a rotation or process restart uses the no-argument constructor, so it
 * comes back with no options and a listener that does nothing.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment
import com.ixdevex.icam.feat.devicerecording.databinding.DialogVideoRecordTypeBinding

class VideoRecordTypeDialog(
    private val options: List<VideoRecordTypeItem>,
    private val listener: (position: Int) -> Unit
) : ViewBindingBottomDialogFragment<DialogVideoRecordTypeBinding>(null, false, false) {

    constructor() : this(emptyList(), {})

    /**
     * Created lazily on first access in onViewCreated, so the click listener is in place before
     * submitList fills the rows.
     */
    private val mOptionsAdapter by lazy {
        VideoRecordTypeOptionsAdapter().apply {
            // Reports the clicked position to the caller
            setOnItemClickListener { _, _, position ->
                listener.invoke(position)
            }
        }
    }

    override fun getBindingInflater(): (LayoutInflater, container: ViewGroup?, attachToParent: Boolean) -> DialogVideoRecordTypeBinding {
        return DialogVideoRecordTypeBinding::inflate
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        viewBinding.options.run {
            adapter = mOptionsAdapter
            setHasFixedSize(true)
        }

        viewBinding.cancel.setOnClickListener {
            dismiss()
        }

        mOptionsAdapter.submitList(options)
    }
}
