package com.tg.appcommon.android;

import java.util.regex.Pattern;

/** Whether an account name is an e-mail address or a mobile number. */
public class AccountValidatorUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Digits only, 5 to 15 of them (E.164 without the plus), an optional leading "+". */
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{5,15}$");

    public static boolean isEmail(String account) {
        return account != null && EMAIL.matcher(account.trim()).matches();
    }

    public static boolean isMobile(String account) {
        return account != null && MOBILE.matcher(account.trim()).matches();
    }
}
