/*
 * Resource helpers over the application's resources: a resource id to its color, int array,
 * string (list) or formatted string, colour literals to colour ints, and dp to pixels.
 */
@file:JvmName("ResourceKt")

package com.ixdevex.icam.core.common.ktx

import android.graphics.Color
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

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

private val appResources get() = Utils.getApp().resources

/** The string of a resource id, formatted with args when given. */
fun getResStr(@StringRes id: Int, vararg args: Any): String =
    if (args.isEmpty()) appResources.getString(id) else appResources.getString(id, *args)

@JvmName("getResStrOf")
fun Int.getResStr(): String = appResources.getString(this)

@JvmName("resStrFormat")
fun resStr(@StringRes id: Int, vararg args: Any): String = getResStr(id, *args)

@JvmName("resStrListOf")
fun getResStrList(@ArrayRes id: Int): List<String> = appResources.getStringArray(id).toList()

/** A colour literal such as "#DDEDFE" as a colour int. */
fun getParseColor(color: String): Int = Color.parseColor(color)

@JvmName("getParseColorOf")
fun String.getParseColor(): Int = Color.parseColor(this)

val String.parseColor: Int
    @JvmName("parseColorOf") get() = Color.parseColor(this)

/** dp to whole pixels, with the application's display density. */
fun getDp(dp: Int): Int = (dp * appResources.displayMetrics.density + 0.5f).toInt()

fun getDpf(dp: Int): Float = dp * appResources.displayMetrics.density

@JvmName("getDpOf")
fun Int.getDp(): Int = getDp(this)

@JvmName("getDpfOf")
fun Int.getDpf(): Float = getDpf(this)

val Int.dp: Int
    @JvmName("dpOf") get() = getDp(this)

val Int.dpf: Float
    @JvmName("dpfOf") get() = getDpf(this)
