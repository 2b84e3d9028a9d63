/*
 * A screen that holds a device video call (the call screens the distribution opens).
 */
package com.brirolin.feature.video.call.dispatch

interface VideoChatContainer
