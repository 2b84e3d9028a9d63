/*
 * Bottom dialog that shows a fixed squeal alert layout and closes when its gotIt view is tapped.
 */
package com.tg.app.activity.device.squeal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.dialog.BottomDialogFragment
import com.tg.app.R

class SquealAlertBottomDialog : BottomDialogFragment() {

    override fun createView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.layout_dialog_squeal_alert_bottom, parent, false)

        // The dialog has no other action; tapping this view only dismisses it.
        rootView.findViewById<View>(R.id.gotIt).setOnClickListener { dismiss() }
        return rootView
    }
}
