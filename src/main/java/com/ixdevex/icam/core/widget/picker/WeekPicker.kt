package com.ixdevex.icam.core.widget.picker

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.core.widget.databinding.LayoutWeekPickerBinding
import com.ixdevex.icam.core.widget.databinding.LayoutWeekPickerItemBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment

/**
 * Bottom dialog listing the days of the week, each with a check box. The days are copied, so
 * ticking changes only the dialog's copy until confirm hands both lists to the listener.
 */
class WeekPicker(weeks: List<WeekPickerItem>) : BottomVBCompatDialogFragment<LayoutWeekPickerBinding>() {

    /** Used when the system re-creates the fragment; the days then start empty. */
    constructor() : this(emptyList())

    private val items: List<WeekPickerItem> = weeks.map { it.copy() }
    private var onWeekPickerListener: OnWeekPickerListener? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayoutWeekPickerBinding =
        LayoutWeekPickerBinding::inflate

    fun setOnWeekPickerListener(listener: OnWeekPickerListener?) {
        onWeekPickerListener = listener
    }

    /** The days as the dialog now has them ticked. */
    fun getWeeks(): List<WeekPickerItem> = items

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.list.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.list.adapter = WeekAdapter()
        viewBinding.cancel.setOnClickListener {
            dismiss()
            onWeekPickerListener?.onCancel()
        }
        viewBinding.confirm.setOnClickListener {
            dismiss()
            onWeekPickerListener?.onAffirm(items, items.filter { it.isChecked })
        }
    }

    private inner class WeekAdapter : RecyclerView.Adapter<WeekHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            WeekHolder(LayoutWeekPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: WeekHolder, position: Int) {
            val item = items[position]
            holder.binding.cbMonday.run {
                setOnCheckedChangeListener(null)
                setText(item.name)
                isChecked = item.isChecked
                setOnCheckedChangeListener { _, checked -> item.isChecked = checked }
            }
        }
    }

    private class WeekHolder(val binding: LayoutWeekPickerItemBinding) : RecyclerView.ViewHolder(binding.root)
}
