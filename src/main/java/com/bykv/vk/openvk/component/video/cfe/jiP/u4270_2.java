/*
 * Declares an empty final class with no fields, methods or behavior of its own.
 */
package com.bykv.vk.openvk.component.video.cfe.jiP;

public final class u4270_2 {}
