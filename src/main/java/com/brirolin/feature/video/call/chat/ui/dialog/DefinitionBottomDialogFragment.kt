/*
 * Shows a bottom sheet list of Definition entries with a trailing cancel row and highlights the
 * selected entry. Setting definitionList copies the entries into the adapter list and adds the
 * cancel row. selectedPosition flips the selected flag on the shared Definition objects and
 * redraws those rows. Taps on real entries go to the constructor listener, and every tap closes
 * the dialog.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.widget.dialog.BottomDialogFragment
import com.brirolin.module.device.call.R

class DefinitionBottomDialogFragment(
    private val itemClickListener: BaseQuickAdapter.OnItemClickListener<Definition>
) : BottomDialogFragment() {

    constructor() : this(BaseQuickAdapter.OnItemClickListener<Definition> { _, _, _ -> })

    /**
     * Built lazily, so the first list assignment or selection change creates it. Each row shows
     * the name in a highlight color when selected and in a muted color otherwise.
     */
    private val definitionAdapter by lazy {
        object : BaseQuickAdapter<Definition, QuickViewHolder>() {

            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
                QuickViewHolder(R.layout.layout_definition_bottom_item, parent)

            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Definition?) {
                holder.setText(R.id.hintTitle, item?.name)
                holder.setTextColor(
                    R.id.hintTitle,
                    "#${if (item?.selected == true) "3BBEFF" else "8B9FBC"}".getParseColor()
                )
            }
        }.apply {
            setOnItemClickListener { adapter, view, position ->
                // The last item is the cancel entry, which only closes the dialog
                if (position < adapter.itemCount - 1) {
                    itemClickListener.onClick(adapter, view, position)
                }
                dismiss()
            }
        }
    }

    private lateinit var definitionRv: RecyclerView

    var definitionList: List<Definition> = ArrayList()
        set(value) {
            field = value
            // An empty list replaces the field but leaves the adapter showing its previous items.
            // It also keeps addCancelItem from calling last() on an empty list.
            if (value.isEmpty()) return
            // The copy keeps the cancel row out of definitionList, whose indices selectedPosition
            // relies on. The entries themselves are the same objects in both lists.
            val temp = ArrayList<Definition>()
            temp.addAll(value)
            addCancelItem(temp)
            definitionAdapter.submitList(temp)
        }

    var selectedPosition = -1
        set(value) {
            // The old position is cleared before the new one is marked. Because updateItemSelected
            // skips -1 and any out-of-range index, setting -1 only clears the old selection.
            if (field == value) return
            updateItemSelected(field, false)
            updateItemSelected(value, true)
            field = value
        }

    private fun addCancelItem(temp: ArrayList<Definition>) {
        val cancel = StringUtils.getString(R.string.brirolin_cancel)
        // Skips the append when the list already ends with the cancel text, so a list passed back
        // in does not get a second cancel row.
        if (temp.last().name != cancel) {
            temp.add(Definition(-1, cancel))
        }
    }

    private fun updateItemSelected(position: Int, selected: Boolean) {
        // The bounds come from definitionList, which excludes the cancel row, so that row can
        // never be marked selected.
        if (definitionList.isEmpty() || position < 0 || position >= definitionList.size) return
        definitionList[position].selected = selected
        definitionAdapter.notifyItemChanged(position)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_definition_bottom_dialog, container, false)
        definitionRv = root.findViewById(R.id.definitionRv)
        definitionRv.adapter = definitionAdapter
        return root
    }
}
