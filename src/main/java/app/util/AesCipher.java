/*
 * Encrypts and decrypts strings with AES through the "BC" provider, in ECB mode with PKCS7
 * padding, and carries ciphertext as Base64 text. Both directions build the same 32-byte key from
 * the passphrase with padKey, so text from encrypt decrypts with the same passphrase. Conversions
 * between strings and bytes use the platform default charset.
 */
package app.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	public static String decrypt(
			String encryptedString,
			String sk) throws InvalidKeyException,
					NoSuchAlgorithmException, NoSuchProviderException,
					BadPaddingException, IllegalBlockSizeException,
					NoSuchPaddingException, ShortBufferException {

		SecretKeySpec secretKey = new SecretKeySpec(padKey(sk), "AES");
		Cipher cipher;
		cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] rawDecrypted = Base64.decode(encryptedString, Base64.DEFAULT);
		// getOutputSize only gives an upper bound, so the string is cut to the byte count that
		// update and doFinal report, which leaves out the padding.
		byte[] output = new byte[cipher.getOutputSize(rawDecrypted.length)];
		int ctLength = cipher.update(rawDecrypted, 0, rawDecrypted.length,
				output, 0);
		ctLength += cipher.doFinal(output, ctLength);
		return new String(output, 0, ctLength);
	}

	// Repeats the key bytes until 32 bytes are filled.
	private static byte[] padKey(String sk) {
		byte[] key = sk.getBytes();
		byte[] padded = new byte[32];
		int i = 0;
		// For example, the key "abc" gives ten full copies (30 bytes) plus "ab". Keys longer than
		// 32 bytes keep only their first 32 bytes, and an empty key throws
		// ArrayIndexOutOfBoundsException at key[0].
		for (int j = 0; i < padded.length; ++j, ++i) {
			if (j >= key.length) {
				j = 0;
			}
			padded[i] = key[j];
		}
		return padded;
	}

	public static String encrypt(String str, String sk)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException,
			ShortBufferException {

		SecretKeySpec secretKey = new SecretKeySpec(padKey(sk), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);

		byte[] input = str.getBytes();
		byte[] output = new byte[cipher.getOutputSize(input.length)];
		int ctLength = cipher.update(input, 0, input.length, output, 0);
		cipher.doFinal(output, ctLength);
		// Base64.DEFAULT wraps lines and adds a trailing newline, which Base64.decode in decrypt
		// accepts.
		return Base64.encodeToString(output, Base64.DEFAULT);
	}
}
