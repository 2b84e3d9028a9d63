/*
 * Dialog that lists radio options, tracks one selected index and reports it on confirm. Callers
 * set the public properties before showing. onCreate wires the buttons and the list once, and
 * onStart copies the text, gravity and options into the views each time the dialog starts. Item
 * taps move checkedPosition and refresh the old and new rows.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.StyleRes
import com.welveto.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.widget.databinding.LayoutRadioDialogBinding

class AppRadioPickerDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes themeResId: Int = 0
) : AppDialog(context, themeResId) {

    private val binding by lazy { LayoutRadioDialogBinding.inflate(layoutInflater) }
    var title: String? = null
    var message: String? = null
    var confirmText: String? = getResStr(R.string.saved)
    /**
     * -1 means nothing is selected, and confirm then reports -1 to the listener.
     */
    var checkedPosition = -1
    var options: List<RadioOptions> = emptyList()
    var titleGravity = Gravity.START
    var messageGravity = Gravity.START

    var onAppRadioPickerDialogListener: OnAppRadioPickerDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.optionsRv.adapter = adapter
        binding.affirm.setOnClickListener {
            // Reports the index even when no option was picked, then closes.
            onAppRadioPickerDialogListener?.onPickerResult(checkedPosition)
            dismiss()
        }
        binding.cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        binding.title.gravity = titleGravity
        binding.message.gravity = messageGravity
        // A null or blank title hides the view instead of leaving empty space, and the message
        // follows the same rule.
        binding.title.visibility = if (title.isNullOrBlank().not()) View.VISIBLE else View.GONE
        binding.title.text = title
        binding.message.visibility = if (message.isNullOrBlank().not()) View.VISIBLE else View.GONE
        binding.message.text = message
        binding.affirm.text = confirmText
        // Options are resubmitted on every start, so changes made between shows appear.
        adapter.submitList(options)
    }

    private val adapter by lazy {
        RadioPickerAdapter(this).apply {
            setOnItemClickListener { _, _, position: Int ->
                when (position) {
                    // Tapping the row that is already selected does nothing.
                    checkedPosition -> return@setOnItemClickListener
                    else -> {
                        val lastPos = this@AppRadioPickerDialog.checkedPosition
                        this@AppRadioPickerDialog.checkedPosition = position
                        notifyItemChanged(position)
                        // lastPos is -1 when nothing was selected before, so only the new row
                        // redraws; moving from 2 to 5 redraws rows 5 and 2.
                        if(lastPos >= 0) notifyItemChanged(lastPos)
                    }
                }
            }
        }
    }

}
