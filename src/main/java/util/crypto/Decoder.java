package util.crypto;

/**
 * Decodes the strings that CryptoUtil keeps hidden. Those strings are blanked in this source, and
 * no decoder for them is shipped: every call fails, so encrypt and decrypt return null, as they do
 * when any step fails.
 */
public class Decoder {
    public static byte[] decode(String encoded) {
        // Throws on every input, null included.
        throw new IllegalStateException("hidden strings are not decoded in this build");
    }
}
