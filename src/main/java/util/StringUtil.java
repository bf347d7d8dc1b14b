package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import util.crypto.CryptoUtil;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A decrypted or parsed text is usable when it holds something other than blanks. */
    public static boolean isValid(String s) {
        // Whitespace-only text is not valid; trim strips every char up to the space character.
        return !isEmpty(s) && s.trim().length() > 0;
    }

    /** URL-encodes as UTF-8; null stays null. */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so the unencoded fallback is not reached in practice.
            return s;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        return CryptoUtil.toHex(bytes);
    }

    public static String buildUrlWithPort(String host, String port) {
        // Adds no scheme; a null port yields "host:null".
        return host + ":" + port;
    }
}
