/*
 * Encrypts and decrypts strings with an AES key derived from a key string through PBEKeySpec,
 * using 10 iterations and 128 bits. encrypt gets a 16-byte salt from createKeySpec and returns
 * uppercase hex of the salt followed by the ciphertext. decrypt parses that hex, takes the first
 * 16 bytes back as the salt and decrypts the rest. Both use the IV from createIv and return null
 * on any failure.
 */
package util.crypto;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import util.StringUtil;

public final class CryptoUtil {

	public static String sourceChars = "";

	public static String extractKey() {
		String keyChars = new String();
		// Takes every fourth character from index 0, stopping before the last; e.g. a 9-character
		// source gives indices 0 and 4 only, since 8 is not below 8.
		for (int i = 0; i < sourceChars.length() - 1; i+=4) {
			keyChars += sourceChars.charAt(i);
		}
		return keyChars;
	}

	public static String encrypt(String key, String plaintext) {
		try {
			PBEKeySpec pbeKeySpec = createKeySpec(key);
			byte[] messageBytes = plaintext.getBytes();
			byte[] ivBytes = createIv();
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("");

			SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
			byte[] keyBytes = secretKey.getEncoded();
			SecretKey keySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(
					ivBytes));
			byte[] saltBytes = pbeKeySpec.getSalt();

			// The salt is written first and the ciphertext after it, which is the layout decrypt
			// reads back.
			ByteBuffer buffer = ByteBuffer.allocate(saltBytes.length
					+ cipher.getOutputSize(messageBytes.length));
			buffer.put(saltBytes);
			cipher.doFinal(ByteBuffer.wrap(messageBytes), buffer);
			byte[] resultBytes = buffer.array();
			return toHex(resultBytes);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Each byte becomes two hex digits, high nibble first, and null gives an empty string. Masking
	 * with 15 drops sign extension, e.g. byte -1 gives 15 and 15, so FF.
	 */
	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			byte b = buf[i];
			result.append("0123456789ABCDEF".charAt(b >> 4 & 15));
			result.append("0123456789ABCDEF".charAt(b & 15));
		}
		return result.toString();
	}

	public static PBEKeySpec createKeySpec(String key)
			throws UnsupportedEncodingException, ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// Loads a class by name and invokes one of its methods with the 16-byte array, which is
		// then used as the salt.
		Class<?> random = Class.forName(new String(Decoder.decode("")));
		Object obj = random.newInstance();
		byte[] salt = new byte[16];
		Method method = random.getMethod("", salt.getClass());
		method.setAccessible(true);
		method.invoke(obj, new Object[] { salt });

		// The 10 iterations and 128-bit length are fixed, and decrypt must use the same values.
		return new PBEKeySpec(key.toCharArray(), salt, 10, 128);
	}

	public static String decrypt(String key, String ciphertext) {
		try {
			PBEKeySpec pbeKeySpec = createKeySpec(key);
			// Each pair of hex characters gives one byte, e.g. 3A gives 58; an odd trailing
			// character is ignored.
			int len = ciphertext.length() / 2;
			byte[] encryptedBytes = new byte[len];
			for (int i = 0; i < len; ++i) {
				encryptedBytes[i] = Integer.valueOf(ciphertext.substring(i * 2, i * 2 + 2), 16).byteValue();
			}
			byte[] ivBytes = createIv();
			byte[] encryptedBytes2 = null;
			// Input of 16 bytes or fewer has no ciphertext after the salt, so the thrown exception
			// turns it into null.
			if (encryptedBytes.length > 16) {
				// Only the password from createKeySpec is reused; the salt comes from the first 16
				// bytes of the input.
				PBEKeySpec paramKeySpec = new PBEKeySpec(pbeKeySpec.getPassword(),
						Arrays.copyOf(encryptedBytes, 16), 10, 128);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
				SecretKey secretKey = keyFactory.generateSecret(paramKeySpec);
				byte[] keyBytes = secretKey.getEncoded();
				SecretKey secretKeySpec = new SecretKeySpec(keyBytes, "AES");
				Cipher cipher = Cipher.getInstance("");
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(
						ivBytes));
				encryptedBytes2 = cipher.doFinal(encryptedBytes, 16,
						encryptedBytes.length - 16);
			}
			if (encryptedBytes2 == null) {
				throw new Exception();
			}

			String result = new String(encryptedBytes2);
			// Decrypted text is returned only if StringUtil.isValid accepts it; otherwise the
			// result is null.
			if (StringUtil.isValid(result)) {
				return result;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] createIv() {
		try {
			StringBuilder sb = new StringBuilder();
			// Picks the characters at even indices 0 to 46, 24 in all, and decodes them; any
			// exception is printed and gives null.
			for (int i = 0; i < 48; i += 2) {
				sb.append("".charAt(i));
			}

			return Decoder.decode(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
