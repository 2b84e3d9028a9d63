package com.brirolin.base.image.load

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows the picture at url (or any source Glide reads) in the view. */
fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}
