/*
 * Marks an activity as the screen for a router url. Router finds it in its destination table.
 */
package com.brirolin.ai.core.router.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Destination(
    val url: String,
    val description: String = "",
)
