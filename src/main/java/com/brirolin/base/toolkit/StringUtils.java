/*
 * Most helpers accept null and answer with a neutral value such as "", false or an empty array
 * instead of throwing. The int encoding codes reach a Charset only through charsetOf, which
 * toByte, toString and checkStringWithEncoding share. Resource lookups give "" until
 * GlobalApplicationContext holds the application.
 */
package com.brirolin.base.toolkit;

import android.app.Application;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: null-safe comparison, joining, resource strings, and the byte/text conversion
 * used by device packets. Device text encodings: 0 US-ASCII, 1 UTF-8, 2 GB2312, 3 GBK.
 */
public class StringUtils {

    public static final int CHAR_ENCODING_US_ASCII = 0;
    public static final int CHAR_ENCODING_UTF8 = 1;
    public static final int CHAR_ENCODING_GB2312 = 2;
    public static final int CHAR_ENCODING_GBK = 3;

    /**
     * There are 36 symbols, and getRandomStr picks each character uniformly from them.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);
    /**
     * At least one dot is required, so a lone "15" is not taken as a version.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)+");
    /**
     * These suffixes are compared with a lower-cased path, so they must stay lower case.
     */
    private static final String[] DOWNLOAD_SUFFIXES = {".apk", ".zip", ".rar", ".7z", ".pdf", ".bin", ".tar", ".gz"};

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Two nulls are equal, and null never equals text. Contents are compared, so a String and a
     * StringBuilder holding the same characters count as equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equalsIgnoreCase(b.toString());
    }

    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            // The separator goes only between elements, and a null element is appended as "null".
            // For example, [1, 2, 3] with ", " gives "1, 2, 3", and an empty collection gives "".
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String getString(int resId) {
        Application app = GlobalApplicationContext.application();
        // An unknown resId still throws from getString.
        return app == null ? "" : app.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        Application app = GlobalApplicationContext.application();
        return app == null ? "" : app.getString(resId, args);
    }

    /** True for a non-empty string of ASCII digits. */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only '0' to '9' pass, so "-1", "1.5" and " 1" are not numeric.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /** True for a non-empty string of ASCII letters and digits only. */
    public static boolean isEnOrNum(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public static boolean isContainChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
            // Characters are tested one at a time, so full-width Latin letters and CJK punctuation
            // also count. Ideographs beyond U+FFFF arrive as surrogate halves and are not matched.
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return true;
            }
        }
        return false;
    }

    /** True when the text holds an emoji or another character outside the basic plane. */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Besides the surrogate test, the checks cover the symbol and dingbat range
            // U+2600–U+27BF, U+2B00–U+2BFF, the zero-width joiner U+200D and variation selector
            // U+FE0F.
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0xFE0F) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUrl(String str) {
        return !isEmpty(str) && URL_PATTERN.matcher(str.trim()).matches();
    }

    /** A link to a file to download (by its path suffix) rather than a page. */
    public static boolean isDownloadUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String path = url.toLowerCase(Locale.US);
        // Only the text before the first '?' is tested, so "x.APK?v=2" counts, but a '#' fragment
        // is kept, so "x.apk#top" does not.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        for (String suffix : DOWNLOAD_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static String getRandomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // A length of zero gives "", and a negative length throws from the StringBuilder
            // constructor.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** Formats a rate given in kbit/s: "512Kb/s", "1.5Mb/s". */
    public static String getBitrateString(float kbps) {
        // Here 1024 kbit/s make one Mb/s. For example, 1536 gives "1.5Mb/s", while 1023.9 is
        // truncated to "1023Kb/s".
        if (kbps >= 1024) {
            return String.format(Locale.US, "%.1fMb/s", kbps / 1024f);
        }
        return String.format(Locale.US, "%dKb/s", (int) kbps);
    }

    /** The dotted version number inside a device version string ("IPC_V2.3.15_2301" gives "2.3.15"). */
    public static String getDeviceVersion(String version) {
        if (isEmpty(version)) {
            return "";
        }
        Matcher m = VERSION_PATTERN.matcher(version);
        // Only the first match is used, so "V1.2_B3.4" gives "1.2", and text with no dotted number
        // comes back unchanged.
        return m.find() ? m.group() : version;
    }

    public static Charset charsetOf(int encoding) {
        switch (encoding) {
            case CHAR_ENCODING_US_ASCII:
                return StandardCharsets.US_ASCII;
            case CHAR_ENCODING_GB2312:
                return Charset.forName("GB2312");
            case CHAR_ENCODING_GBK:
                return Charset.forName("GBK");
            case CHAR_ENCODING_UTF8:
            // Unknown codes fall through to UTF-8 instead of failing.
            default:
                return StandardCharsets.UTF_8;
        }
    }

    /** Text to device bytes in the given encoding; null gives an empty array. */
    public static byte[] toByte(String text, int encoding) {
        if (text == null) {
            return new byte[0];
        }
        // Characters the charset cannot map are silently replaced, so checkStringWithEncoding is
        // the way to detect them beforehand.
        return text.getBytes(charsetOf(encoding));
    }

    /** Device bytes to text: stops at the first zero byte (C string). */
    public static String toString(byte[] data) {
        return toString(data, CHAR_ENCODING_UTF8);
    }

    public static String toString(byte[] data, int encoding) {
        if (data == null) {
            return "";
        }
        int len = 0;
        // The scan stops at the first 0 byte. For example, {'a','b',0,'c'} gives "ab", a leading 0
        // gives "", and an array with no 0 is decoded whole.
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, charsetOf(encoding));
    }

    /** True when every character of the text can be written in the given encoding. */
    public static boolean checkStringWithEncoding(String text, int encoding) {
        if (text == null) {
            return true;
        }
        CharsetEncoder encoder = charsetOf(encoding).newEncoder();
        // A fresh encoder is made per call, because an encoder keeps state between uses.
        return encoder.canEncode(text);
    }

    /** Names the encoding the bytes most likely use: US-ASCII, UTF-8 or GBK. */
    public static String GuessEncoding(byte[] data) {
        if (data == null) {
            return "US-ASCII";
        }
        boolean ascii = true;
        for (byte b : data) {
            // A byte is negative exactly when it lies outside 0..127, so data with no negative
            // byte, including an empty array, is reported as US-ASCII.
            if (b < 0) {
                ascii = false;
                break;
            }
        }
        if (ascii) {
            return "US-ASCII";
        }
        // REPORT makes decoding throw on invalid UTF-8 instead of substituting characters, and
        // that throw is what separates the two answers.
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            CharBuffer ignored = decoder.decode(ByteBuffer.wrap(data));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            // Any data that fails UTF-8 decoding is named GBK, and no GBK check is made.
            return "GBK";
        }
    }
}
