/*
 * Returns an upper-case country code, asking the telephony service first and LanguageUtils last.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The user's country code (upper case): from the SIM card, else the network, else the locale. */
public class CountryUtils {

    public static String getCountry(Context context) {
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String iso = tm.getSimCountryIso();
                // With no SIM the SIM country is empty, so the network's country is tried next.
                if (TextUtils.isEmpty(iso)) {
                    iso = tm.getNetworkCountryIso();
                }
                if (!TextUtils.isEmpty(iso)) {
                    return iso.toUpperCase(Locale.US);
                }
            }
        }
        // Reached without a context, without a telephony service, or when both codes are empty.
        return LanguageUtils.getCountry(context);
    }
}
