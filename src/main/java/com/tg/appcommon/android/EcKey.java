package com.tg.appcommon.android;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Key material of a device password: the password is never sent, only a hash bound to user and device. */
public class EcKey {

    /**
     * The hash a lock bell keeps for a user's password: SHA-256 over the device uuid, the user id
     * and the password, in lower-case hex. The same three always give the same value.
     */
    public static String calcH1(String password, String userId, String uuid) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        String input = uuid + ":" + userId + ":" + password;
        byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
