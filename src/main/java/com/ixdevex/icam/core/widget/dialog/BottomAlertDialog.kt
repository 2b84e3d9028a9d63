/*
 * Bottom alert with an optional title, message, positive and negative buttons and a "show again"
 * toggle, configured through Builder. Builder properties are readable by the dialog but set only
 * through chained setters. build hands the builder to the private constructor. onViewCreated
 * copies every value into fields, then makes each view visible only when its data is present.
 * Button clicks do not dismiss the dialog themselves; each listener receives the dialog and
 * decides what to do.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.welveto.custom.R
import com.ixdevex.icam.core.widget.databinding.DialogAlertBottomBinding

/**
 * Builder.build() creates this; the no-arg constructor is used when the system recreates it.
 * Values are copied from the builder once the views exist.
 */
class BottomAlertDialog private constructor(val builder: Builder) : AppBottomDialogFragment<DialogAlertBottomBinding>() {

    /**
     * The rebuilt instance starts from an empty Builder, so text and listeners given before
     * recreation are not restored.
     */
    constructor() : this(Builder())

    private var title: String? = null
    private var message: String? = null
    private var titleGravity: Int = Gravity.LEFT
    private var positiveButtonText: String? = null
    private var positiveButtonDialogClickListener: OnDialogClickListener? = null
    private var negativeButtonText: String? = null
    private var negativeButtonDialogClickListener: OnDialogClickListener? = null
    /**
     * Null means the toggle is not shown; true or false is its current state.
     */
    private var showAgainButtonChecked: Boolean? = null
    private var showAgainButtonCheckedListener: OnCheckedListener? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogAlertBottomBinding =
        DialogAlertBottomBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = builder.title
        message = builder.message
        titleGravity = builder.titleGravity
        positiveButtonText = builder.positiveButtonText
        positiveButtonDialogClickListener = builder.positiveButtonDialogClickListener
        negativeButtonText = builder.negativeButtonText
        negativeButtonDialogClickListener = builder.negativeButtonDialogClickListener
        showAgainButtonChecked = builder.showAgainButtonChecked
        showAgainButtonCheckedListener = builder.showAgainButtonCheckedListener

        // Set up title
        title?.let {
            // The title view is made visible only when a title was set; otherwise it keeps its
            // layout visibility.
            viewBinding.title.isVisible = true
            viewBinding.title.text = it
        }
        // Gravity is applied whether or not a title exists, and it defaults to LEFT.
        viewBinding.title.gravity = titleGravity

        // Set up message.
        message?.let {
            viewBinding.message.isVisible = true
            viewBinding.message.text = it
        }

        // Set up positive button action.
        positiveButtonText?.takeIf { it.isNotBlank() && positiveButtonDialogClickListener != null }?.let {
            // A button appears only with non-blank text and a listener, so setPositiveButton(" ",
            // l) leaves it hidden.
            viewBinding.positiveButton.isVisible = true
            viewBinding.positiveButton.text = it
            viewBinding.positiveButton.setOnClickListener {
                // The field is read at click time, and this dialog is passed so the listener can
                // dismiss it.
                val l = positiveButtonDialogClickListener
                l?.onClick(this)
            }
        }
        // Set up negative button action.
        negativeButtonText?.takeIf { it.isNotBlank() && negativeButtonDialogClickListener != null }?.let {
            viewBinding.negativeButton.isVisible = true
            viewBinding.negativeButton.text = it
            viewBinding.negativeButton.setOnClickListener {
                val l = negativeButtonDialogClickListener
                l?.onClick(this)
            }
        }
        // Set up not Prompt button action.
        if (showAgainButtonChecked != null && showAgainButtonCheckedListener != null) {
            viewBinding.showAgain.isVisible = true
            updateNotPromptIcon(showAgainButtonChecked!!)
            viewBinding.showAgain.setOnClickListener {
                // Flips the stored state, redraws the icon, then tells the listener the new value;
                // the builder's value is left unchanged.
                showAgainButtonChecked = showAgainButtonChecked!!.not()
                updateNotPromptIcon(showAgainButtonChecked!!)
                showAgainButtonCheckedListener?.onCheckChanged(showAgainButtonChecked!!)
            }
        }
    }

    private fun updateNotPromptIcon(isChecked: Boolean) {
        // The icon goes in the start slot, so it sits on the leading side in both LTR and RTL
        // layouts.
        viewBinding.showAgain.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isChecked) R.drawable.ic_brirolin_global_icon_radio_btn_yes else R.drawable.ic_brirolin_global_icon_radio_btn_no,
            0,
            0,
            0
        )
    }

    class Builder {
        var title: String? = null
            private set
        var message: String? = null
            private set

        var titleGravity: Int = Gravity.LEFT
            private set

        var positiveButtonText: String? = null
            private set
        var positiveButtonDialogClickListener: OnDialogClickListener? = null
            private set

        var negativeButtonText: String? = null
            private set
        var negativeButtonDialogClickListener: OnDialogClickListener? = null
            private set

        var showAgainButtonChecked: Boolean? = null
            private set
        var showAgainButtonCheckedListener: OnCheckedListener? = null
            private set

        fun setTitle(title: String) = apply {
            this.title = title
        }

        fun setTitleGravity(gravity: Int) = apply {
            this.titleGravity = gravity
        }

        fun setMessage(message: String) = apply {
            this.message = message
        }

        /**
         * Text and listener are set as a pair, so a button configured through the builder always
         * has both.
         */
        fun setNegativeButton(text: String, listener: OnDialogClickListener) = apply {
            this.negativeButtonText = text
            this.negativeButtonDialogClickListener = listener
        }

        fun setPositiveButton(text: String, listener: OnDialogClickListener) = apply {
            this.positiveButtonText = text
            this.positiveButtonDialogClickListener = listener
        }

        /**
         * isChecked is the toggle's initial state.
         */
        fun setNotPromptButton(isChecked: Boolean, listener: OnCheckedListener) = apply {
            this.showAgainButtonChecked = isChecked
            this.showAgainButtonCheckedListener = listener
        }

        /**
         * The dialog keeps a reference to this builder and reads it in onViewCreated, so setter
         * calls made after build still apply if they happen before the view is created.
         */
        fun build() = BottomAlertDialog(this)
    }

}
