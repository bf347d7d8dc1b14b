/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and joins the 20 digest bytes, each
 * formatted by String.format; empty input or any exception gives null.
 */
package util.crypto;

import java.security.MessageDigest;

import util.StringUtil;

public final class HashUtil {

    public static String sha1(String plainText) {

        try {
            if (StringUtil.isEmpty(plainText)) {
                return null;
            }

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(plainText.getBytes("UTF-8"));
            byte[] result = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                sb.append(String.format("", result[i]));
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return null;
    }

}
