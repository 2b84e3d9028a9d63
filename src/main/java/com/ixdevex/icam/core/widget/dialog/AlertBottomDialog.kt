/*
 * Shows a bottom-sheet alert with a title, a message, two buttons and a "show again" toggle, each
 * set through a chained Builder. The dialog keeps the Builder and reads it only in onViewCreated,
 * copying its values into its own fields. Each view is made visible only when its values are
 * supplied. The button and toggle callbacks receive the dialog itself rather than the clicked
 * view.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.R
import com.ixdevex.icam.core.widget.databinding.DialogAlertBottomBinding

/**
 * The primary constructor is private, so callers create instances through Builder.build(). The
 * no-argument constructor lets the system re-create the fragment, starting from an empty builder.
 */
class AlertBottomDialog private constructor(val builder: Builder) : BottomVBCompatDialogFragment<DialogAlertBottomBinding>() {

    constructor() : this(Builder())

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogAlertBottomBinding = DialogAlertBottomBinding::inflate

    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var positiveClickListener: OnClickListener? = null
    private var negativeText: String? = null
    private var negativeClickListener: OnClickListener? = null
    /**
     * Nullable so that "no toggle set" differs from "unchecked"; after clicks it holds the
     * toggle's current state.
     */
    private var showAgainChecked: Boolean? = null
    private var showAgainListener: OnCheckedListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Values are copied again whenever the view is created, so a recreated view starts from
        // the builder's state and loses earlier toggles.
        title = builder.getTitle()
        message = builder.getMessage()
        positiveText = builder.getPositiveButtonText()
        positiveClickListener = builder.getPositiveButtonClickListener()
        negativeText = builder.getNegativeButtonText()
        negativeClickListener = builder.getNegativeButtonClickListener()
        showAgainChecked = builder.getShowAgainButtonChecked()
        showAgainListener = builder.getShowAgainButtonCheckedListener()

        // Visibility is only ever set to VISIBLE here, so with no title the layout's own
        // visibility for the view stays in effect.
        title?.let {
            viewBinding.title.apply {
                visibility = View.VISIBLE
                text = it
            }
        }

        message?.let {
            viewBinding.message.apply {
                visibility = View.VISIBLE
                text = it
            }
        }

        // A button is shown only when its text is non-blank and a listener exists; text "  "
        // leaves the positive button as the layout set it.
        positiveText?.takeIf { it.isNotBlank() }?.let {
            positiveClickListener?.let { listener ->
                viewBinding.positiveButton.apply {
                    visibility = View.VISIBLE
                    text = it
                    setOnClickListener { view ->
                        listener.onClick(this@AlertBottomDialog)
                    }
                }
            }
        }

        negativeText?.takeIf { it.isNotBlank() }?.let {
            negativeClickListener?.let { listener ->
                viewBinding.negativeButton.apply {
                    visibility = View.VISIBLE
                    text = it
                    setOnClickListener { view ->
                        listener.onClick(this@AlertBottomDialog)
                    }
                }
            }
        }

        // setShowAgainButton always sets both values together, so they are either both null or
        // both present.
        if (showAgainChecked != null && showAgainListener != null) {
            viewBinding.showAgain.apply {
                visibility = View.VISIBLE
                updateShowAgainIcon(showAgainChecked!!)
                setOnClickListener {
                    // Toggle the checked state and notify the listener
                    showAgainChecked = !showAgainChecked!!
                    // The icon is updated before the listener is called, so the view already shows
                    // the new state when the listener runs.
                    updateShowAgainIcon(showAgainChecked!!)
                    showAgainListener?.onCheckChanged(showAgainChecked!!)
                }
            }
        }
    }

    private fun updateShowAgainIcon(checked: Boolean) {
        // Only the start drawable is set; the zeros leave the top, end and bottom positions empty.
        viewBinding.showAgain.setCompoundDrawablesRelativeWithIntrinsicBounds(if (checked) R.drawable.ic_brirolin_global_icon_radio_btn_yes else R.drawable.ic_brirolin_global_icon_radio_btn_no, 0, 0, 0)
    }

    /**
     * Every setter returns the builder for chaining, and calling a setter again replaces the
     * earlier value.
     */
    class Builder {

        private var title: String? = null
        private var message: String? = null
        private var positiveText: String? = null
        private var positiveListener: OnClickListener? = null
        private var negativeText: String? = null
        private var negativeListener: OnClickListener? = null
        private var showAgainChecked: Boolean? = null
        private var showAgainListener: OnCheckedListener? = null

        fun getTitle(): String? = title

        fun getMessage(): String? = message

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun getPositiveButtonText(): String? = positiveText

        fun getPositiveButtonClickListener(): OnClickListener? = positiveListener

        fun setPositiveButton(text: String, listener: OnClickListener): Builder {
            positiveText = text
            positiveListener = listener
            return this
        }

        fun getNegativeButtonText(): String? = negativeText

        fun getNegativeButtonClickListener(): OnClickListener? = negativeListener

        fun setNegativeButton(text: String, listener: OnClickListener): Builder {
            negativeText = text
            negativeListener = listener
            return this
        }

        fun getShowAgainButtonChecked(): Boolean? = showAgainChecked

        fun getShowAgainButtonCheckedListener(): OnCheckedListener? = showAgainListener

        fun setShowAgainButton(checked: Boolean, listener: OnCheckedListener): Builder {
            showAgainChecked = checked
            showAgainListener = listener
            return this
        }

        /**
         * The new dialog keeps a reference to this builder, so setter calls made before its view
         * is created still take effect.
         */
        fun build(): AlertBottomDialog {
            return AlertBottomDialog(this)
        }
    }
}
