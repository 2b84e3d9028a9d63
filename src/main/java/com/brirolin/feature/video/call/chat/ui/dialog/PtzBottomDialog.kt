/*
 * Hosts a landscape PTZ control pad in a bottom sheet and relays its touch commands to
 * onPtzControlTouchListener. Short and stop commands pass straight through. A long command waits
 * 200 ms and is dropped if another command arrives or the fragment detaches first. createView must
 * run before onViewCreated, because onViewCreated wires the lateinit close button and pad that
 * createView finds.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldefen.view.PtzControlView
import com.zaldefen.view.PtzView
import com.ixdevex.icam.core.widget.dialog.BottomDialogFragment
import com.brirolin.module.device.call.R

class PtzBottomDialog : BottomDialogFragment(), PtzView.OnPtzControlTouchListener {

    private lateinit var closeView: View

    private lateinit var ptzView: PtzControlView

    var onPtzControlTouchListener: PtzView.OnPtzControlTouchListener? = null

    private fun initPtzView() {
        ptzView.isClickable = true
        ptzView.setLandscape(true)
        ptzView.setImageView(R.mipmap.ptz_control_bg_land)
        ptzView.setOnPtzControlTouchListener(this)
    }

    private var longCmdTask: LongCmdRunnable? = null

    /**
     * Captures the listener when the command is posted, so a listener swapped during the delay
     * does not receive that command.
     */
    private class LongCmdRunnable(
        val listener: PtzView.OnPtzControlTouchListener?,
        val cmd: Int,
    ) : Runnable {
        var cancelled = false

        override fun run() {
            if (cancelled) return
            listener?.onLongCmd(cmd)
        }
    }

    private fun postLongCmd(cmd: Int) {
        // Only one long command is pending at a time, so a repeated long command restarts the 200
        // ms wait.
        cancelPendingLongCmd()
        val task = LongCmdRunnable(onPtzControlTouchListener, cmd)
        longCmdTask = task
        // With no view the post does not happen and the command is lost.
        view?.postDelayed(task, 200)
    }

    private fun cancelPendingLongCmd() {
        longCmdTask?.let {
            it.cancelled = true
            view?.handler?.removeCallbacks(it)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_ptz_dialog, container, false)
        closeView = root.findViewById(R.id.close)
        ptzView = root.findViewById(R.id.ptz)
        return root
    }

    /**
     * Removes the pending callback so no long command reaches the listener after the dialog is
     * gone.
     */
    override fun onDetach() {
        super.onDetach()
        cancelPendingLongCmd()
    }

    override fun onShortCmd(cmd: Int) {
        cancelPendingLongCmd()
        onPtzControlTouchListener?.onShortCmd(cmd)
    }

    override fun onStopCmd() {
        cancelPendingLongCmd()
        onPtzControlTouchListener?.onStopCmd()
    }

    override fun onLongCmd(cmd: Int) {
        postLongCmd(cmd)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView.setOnClickListener { dismiss() }
        closeView.isClickable = true
        initPtzView()
    }
}
