/*
 * Marks a class whose names must survive shrinking (it is read by reflection, e.g. by Gson).
 */
package com.brirolin.core.backend.service.request

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class TGNotProguard
