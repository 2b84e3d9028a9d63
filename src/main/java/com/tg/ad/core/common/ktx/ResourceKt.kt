/*
 * Extension properties map an Android resource id to its color, int array, string or formatted
 * string through the application's resources.
 */
@file:JvmName("ResourceKt")

package com.tg.ad.core.common.ktx

import android.graphics.Color

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils

val Int.resColor: Int
    get() = ColorUtils.getColor(this)

/**
 * Parses a color literal such as "#FF0000"; Color.parseColor throws IllegalArgumentException for a
 * format it does not recognise.
 */
val String.resColor: Int
    get() = Color.parseColor(this)

val Int.resIntList: List<Int>
    get() {
        val list = Utils.getApp().resources.getIntArray(this@resIntList)
        return list.toList()
    }

val Int.resStr: String
    get() = StringUtils.getString(this)

val Int.resStrList: List<String>
    get() {
        val list = Utils.getApp().resources.getStringArray(this@resStrList)
        return list.toList()
    }

fun Int.resStr(vararg arg: Any): String {
    return StringUtils.getString(this, *arg)
}
