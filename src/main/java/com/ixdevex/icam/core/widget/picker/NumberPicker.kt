/*
 * Bottom dialog that shows a wheel of whole numbers from min to max and reports the choices
 * through callbacks. Callers set the public fields before showing it. onViewCreated then checks
 * selected, builds the string items, and wires up the title, the wheel and the buttons, so later
 * changes to the fields are not seen until the view is recreated.
 */
package com.ixdevex.icam.core.widget.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import com.ixdevex.icam.core.widget.databinding.LayoutNumberPickerBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment

class NumberPicker : BottomVBCompatDialogFragment<LayoutNumberPickerBinding>() {
    var isLoop: Boolean = false
    var title: String = ""
    var min: Int = 0
    var max: Int = 0
    var selected: Int = 0
    var onAffirmCallback: ((Int) -> Unit)? = null
    var onSelectedChangedCallback: ((Int) -> Unit)? = null

    private var items: List<String> = emptyList()
    /**
     * Holds -1 until initData runs, and afterwards the index of selected within items.
     */
    private var selectedIndex = -1

    override val bindingInflater by lazy<(LayoutInflater, ViewGroup?, Boolean) -> LayoutNumberPickerBinding> { LayoutNumberPickerBinding::inflate }

    private fun initData() {
        items = mutableListOf<String>().apply {
            for (index in min..max) {
                add(index.toString()) // 添加到列表
            }
        }
        // Example: min 2, max 6 and selected 4 give items "2".."6" and an index of 2.
        selectedIndex = items.indexOf(selected.toString())
    }

    private fun setupWheelView() {
        viewBinding.numberOptions.apply {
            setIsLoop(this@NumberPicker.isLoop)
            setItems(items, this@NumberPicker.selectedIndex)
            setOnItemSelectedListener(::onWheelItemSelected)
        }
    }

    private fun setupClickListeners() {
        viewBinding.run {
            cancel.setOnClickListener(::onCancelClick)
            confirm.setOnClickListener(::onConfirmClick)
        }
    }

    private fun setupTitle() {
        viewBinding.title.apply {
            if (title.isNotBlank()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            text = title
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first, so a bad selected throws before any view is set up; when min is above max
        // the range is empty and it always throws.
        checkSelectedRange(selected, min, max)
        initData()
        setupTitle()
        setupWheelView()
        setupClickListeners()
    }

    private fun onWheelItemSelected(index: Int, item: String) {
        onSelectedChangedCallback?.invoke(item.toInt())
    }

    private fun onConfirmClick(view: View) {
        // Reads the wheel's current item and parses it back to an Int; the dialog stays open.
        onAffirmCallback?.invoke(viewBinding.numberOptions.selectedItem.toInt())
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun checkSelectedRange(selected: Int, min: Int, max: Int) {
        if (selected !in min..max) {
            throw RuntimeException("selected is not between min and max.")
        }
    }

}
