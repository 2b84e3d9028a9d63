/*
 * Shows a bottom sheet listing RadioItem rows, each drawn as a name and a CheckBox, with a cancel
 * control that dismisses it. Callers fill the list through data, move the single checkmark through
 * checkedIndex, and receive taps through onItemClickListener. A tap does not change the checkmark
 * on its own; the caller decides what to check.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.widget.R

/**
 *desc   :封装的bottomdialog 列表版本的单项选择
 */
open class BottomItemListDialog : BottomDialogFragment() {

    private lateinit var mRadioRv: RecyclerView

    /**
     * Although lazy, it is created during construction, because data's initial value reads
     * mAdapter.items. Taps go to whatever onItemClickListener holds at the moment of the tap.
     */
    private val mAdapter: BaseQuickAdapter<RadioItem, QuickViewHolder> by lazy {
        object : BaseQuickAdapter<RadioItem, QuickViewHolder>() {
            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): QuickViewHolder {
                return QuickViewHolder(
                    layoutInflater.inflate(
                        R.layout.layout_radio_list_bottom,
                        parent,
                        false
                    )
                )
            }

            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: RadioItem?
            ) {
                // A null item leaves the recycled row showing its previous content.
                item ?: return
                holder.setText(R.id.name, item.name)
                holder.getView<CheckBox>(R.id.checkbox).isChecked = item.isChecked
            }
        }.apply {
            setOnItemClickListener { adapter, view, position ->
                onItemClickListener?.onClick(adapter, view, position)
            }
        }
    }

    var onItemClickListener: BaseQuickAdapter.OnItemClickListener<RadioItem>? = null

    var data: List<RadioItem> = mAdapter.items
        set(value) {
            field = value
            // The adapter gets its own ArrayList, but the RadioItem objects are shared, so
            // setItemChecked can flip isChecked on data and only needs notifyItemChanged to redraw
            // the row.
            mAdapter.submitList(ArrayList<RadioItem>().apply {
                addAll(value)
            })
            setItemChecked(checkedIndex, true)
        }

    var checkedIndex: Int = -1
        set(value) {
            // Moving from 1 to 3 unchecks row 1 and checks row 3. setItemChecked skips any index
            // outside data, such as the default -1, so setting -1 just clears the current mark.
            if (field == value) return
            setItemChecked(field, false)
            setItemChecked(value, true)
            field = value
        }

    private fun setItemChecked(index: Int, checked: Boolean) {
        if (data.isEmpty() || index < 0 || index >= data.size) return
        data[index].isChecked = checked
        mAdapter.notifyItemChanged(index)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRadioRv = view.findViewById(R.id.radioRv)
        mRadioRv.adapter = mAdapter
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_radio_list_bottom, container, false
        )
    }
}
