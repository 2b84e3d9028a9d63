package com.brirolin.base.toolkit

import android.view.View

/** Hides the view and frees its space. */
fun View.gone() {
    visibility = View.GONE
}

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Runs action on each click of the view. */
fun View.onClicked(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}
