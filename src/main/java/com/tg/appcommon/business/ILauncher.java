package com.tg.appcommon.business;

/**
 * Marks the launch screen, so others can tell that the app has just been started from it
 * (e.g. the interstitial ad after the launch).
 */
public interface ILauncher {
}
