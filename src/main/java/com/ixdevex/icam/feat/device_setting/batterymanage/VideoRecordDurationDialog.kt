/*
 * A bottom-sheet dialog that lists recording durations in seconds and highlights the one equal to
 * checkedDuration. Tapping a row closes the dialog and passes that value to
 * onDurationClickListener. The caller must set the three public fields before the view is created.
 * onViewCreated submits durationOptions only once, and each row reads checkedDuration when it is
 * bound.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.DialogVideoRecordDurationBinding
import com.noober.background.drawable.DrawableCreator

class VideoRecordDurationDialog : BottomVBCompatDialogFragment<DialogVideoRecordDurationBinding>() {
    /**
     * This is called after the dialog is dismissed. The click handler passes it only non-null
     * items, even though the type allows null.
     */
    var onDurationClickListener: ((Int?) -> Unit)? = null
    /**
     * Rows are matched by equality. If no option equals this value (for example, the default 0
     * with options 5, 10, 15), no row is highlighted.
     */
    var checkedDuration: Int = 0
    var durationOptions: List<Int> = emptyList()
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogVideoRecordDurationBinding =
        DialogVideoRecordDurationBinding::inflate

    /**
     * The adapter is created lazily on first use in onViewCreated. The background is rebuilt on
     * every bind so a recycled row never keeps the previous row's selected colour.
     */
    private val durationAdapter by lazy {
        quickAdapter<Int>(R.layout.item_recording_duration_options, binder = { holder, _, item ->
            holder.setText(R.id.title, "$item${getResStr(R.string.second)}")
            val checked = item == checkedDuration
            holder.setTextColor(R.id.title, if (checked) Color.WHITE else getParseColor("#0E1012"))
            holder.setVisible(R.id.selected, checked)
            holder.itemView.background =
                DrawableCreator.Builder()
                    .setSolidColor(if (checked) getParseColor("#3BBEFF") else getParseColor("#F2F8FF"))
                    .setCornersRadius(10.getDpf()).build()
        }).apply {
            // getItem can yield null for a stale position; in that case the tap does nothing.
            setOnItemClickListener { adapter, _, positon ->
                adapter.getItem(positon)?.let {
                    // The dialog is dismissed first, so the listener runs after the dialog has
                    // started closing.
                    dismiss()
                    onDurationClickListener?.invoke(it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.durationList.apply {
            addItemDecoration(
                DividerItemColorDecoration(
                    view.context,
                    10.getDp(),
                    showLastDivider = false
                )
            )
            adapter = durationAdapter
        }
        // Changing durationOptions after this point does not update the list shown.
        durationAdapter.submitList(durationOptions)
    }
}
