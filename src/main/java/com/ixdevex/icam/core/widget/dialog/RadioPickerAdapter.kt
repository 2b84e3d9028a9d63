/*
 * Binds each RadioOptions to an option row and reads the checked index from the dialog at bind
 * time, so after checkedPosition changes the rows show it only once they are bound again.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.widget.R

/**
 * Rows of the radio picker; the row at the dialog's checkedPosition shows as checked.
 */
class RadioPickerAdapter(private val dialog: AppRadioPickerDialog) :
    BaseQuickAdapter<RadioOptions, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.item_radio_picker_option, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: RadioOptions?) {
        // A null item leaves the row as it was.
        item ?: return
        holder.setText(R.id.optionText, item.text)
        holder.getView<android.widget.TextView>(R.id.optionDescription).apply {
            // A null, empty or blank description hides its line.
            isVisible = !item.description.isNullOrBlank()
            text = item.description
        }
        holder.getView<android.widget.RadioButton>(R.id.optionRadio).isChecked =
            position == dialog.checkedPosition
    }
}
