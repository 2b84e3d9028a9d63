package com.tg.appcommon.android;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The door password of a lock bell is never sent as it is: the phone turns it into the private
 * key scalar of the P-256 curve that belongs to this user and this lock (the "w0" of a SPAKE2+
 * exchange), stretched with PBKDF2 so it cannot be guessed back quickly.
 */
public class EcKey {

    /** The order n of the P-256 group. */
    private static final BigInteger P256_N = new BigInteger(
            "FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16);

    private static final int ITERATIONS = 1000;
    /** 40 bytes: the scalar is reduced mod n from 64 more bits than n has, as SPAKE2+ does. */
    private static final int KEY_BITS = 320;

    /**
     * H1 of password for (userId, uuid): PBKDF2-HMAC-SHA256 over the password, salted with the
     * user and the lock, reduced mod n; 64 lower-case hex digits.
     */
    public static String calcH1(String password, String userId, String uuid) throws GeneralSecurityException {
        if (password == null) {
            throw new IllegalArgumentException("no password");
        }
        byte[] salt = ((userId == null ? "" : userId) + ":" + (uuid == null ? "" : uuid)).getBytes(StandardCharsets.UTF_8);
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
        byte[] stretched;
        try {
            stretched = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } finally {
            spec.clearPassword();
        }
        BigInteger w0 = new BigInteger(1, stretched).mod(P256_N);
        return String.format("%064x", w0);
    }
}
