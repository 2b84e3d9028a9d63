/*
 * Bottom radio list that lets the user pick a screen duration from a fixed set and reports the
 * chosen value through a listener before closing. The visible labels come from a string array
 * resource whose order must match the durations list, since a clicked position indexes both.
 */
package com.tg.app.activity.device.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.core.widget.dialog.BottomItemListDialog
import com.ixdevex.icam.core.widget.dialog.RadioItem
import com.tg.app.R

class ScreenDurationCheckDialog: BottomItemListDialog() {

    private val durations = arrayListOf(30, 60, 180, 300, 600, 0)
    private val radioItems = getResStrList(R.array.screen_duration_array).map { RadioItem(it) }
    @JvmField
    var onDurationCheckedListener: OnItemClickListener? = null

    init {
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            onDurationCheckedListener?.onChecked(durations[position])
            dismiss()
        }
    }

    fun setCheckedDuration(duration: Int) {
        if (checkedIndex == durations.indexOf(duration)) return
        // A duration outside the list gives index -1.
        val index = durations.indexOf(duration)
        checkedIndex = index
    }

    override fun show(activity: FragmentActivity) {
        super.show(activity)
        // Items are set after the parent show call, and again on each show.
        data = radioItems
    }

    override fun show(fragment: Fragment) {
        super.show(fragment)
        data = radioItems
    }

    fun getCheckedDuration() = durations.getOrElse(checkedIndex) { checkedIndex }

    interface OnItemClickListener {
        fun onChecked(duration: Int)
    }

}
