/*
 * Decides from a found device's name whether a binding search keeps it.
 */
package com.brirolin.feature.binding.search

fun interface MatchingRule {
    fun matches(text: String?): Boolean
}
