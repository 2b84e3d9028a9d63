/*
 * Reads the first or last (fully) visible item position from any layout manager, dispatching to
 * the matching manager's lookup and swapping a missing result (-1) for the caller's default.
 */
package com.ixdevex.icam.core.common.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

fun RecyclerView.LayoutManager.findFirstCompletelyVisibleItemPosition(defaultPosition: Int = -1): Int {
    // Staggered grids return one position per span; the smallest valid entry is used, e.g. [2, 3]
    // gives 2, and an empty array gives -1.
    val position = when (this) {
        is GridLayoutManager -> findFirstCompletelyVisibleItemPosition()
        is LinearLayoutManager -> findFirstCompletelyVisibleItemPosition()
        is StaggeredGridLayoutManager -> findFirstCompletelyVisibleItemPositions(null)?.filter { it != -1 }?.minOrNull() ?: -1
        else -> -1
    }
    // Other manager types or an empty list give -1, which maps to defaultPosition.
    return if (position != -1) {
        position
    } else {
        defaultPosition
    }
}

fun RecyclerView.LayoutManager.findFirstVisibleItemPosition(defaultPosition: Int = -1): Int {
    // Same dispatch as above, but partially shown items count too.
    val position = when (this) {
        is GridLayoutManager -> findFirstVisibleItemPosition()
        is LinearLayoutManager -> findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> findFirstVisibleItemPositions(null)?.filter { it != -1 }?.minOrNull() ?: -1
        else -> -1
    }
    return if (position != -1) {
        position
    } else {
        defaultPosition
    }
}

fun RecyclerView.LayoutManager.findLastCompletelyVisibleItemPosition(defaultPosition: Int = -1): Int {
    // Mirrors the first-position lookups, returning the last position instead; staggered grids
    // take the last span's entry.
    val position = when (this) {
        is GridLayoutManager -> findLastCompletelyVisibleItemPosition()
        is LinearLayoutManager -> findLastCompletelyVisibleItemPosition()
        is StaggeredGridLayoutManager -> findLastCompletelyVisibleItemPositions(null)?.lastOrNull() ?: -1
        else -> -1
    }
    return if (position != -1) {
        position
    } else {
        defaultPosition
    }
}

fun RecyclerView.LayoutManager.findLastVisibleItemPosition(defaultPosition: Int = -1): Int {
    // Same pattern for the last partially visible item.
    val position = when (this) {
        is GridLayoutManager -> findLastVisibleItemPosition()
        is LinearLayoutManager -> findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> findLastVisibleItemPositions(null)?.lastOrNull() ?: -1
        else -> -1
    }
    return if (position != -1) {
        position
    } else {
        defaultPosition
    }
}
