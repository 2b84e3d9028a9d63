package com.tg.icam.core.feat.advert

/**
 * Marks the ad config beans that are filled from JSON by reflection, so their fields keep their
 * names.
 */
interface TGProguardKeep
