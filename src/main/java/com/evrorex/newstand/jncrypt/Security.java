package com.evrorex.newstand.jncrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

/**
 * Key handling for the S3 credential service: a random key travels encrypted with SECRET
 * (jncryptor AES-256, Base64), and the answers come back encrypted with getDecryptPassword(key).
 */
public class Security {

	/**
	 * Used in all three derivations, so changing it changes every key sent and every password
	 * derived.
	 */
	private static final String SECRET = "sthree-credentials-v1";

	/**
	 * 32 random lower-case hex characters.
	 */
	public static String getKey() {
		// 16 bytes give 32 hex characters.
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return toHex(bytes);
	}

	public static String getEncryptedKey(String key) {
		try {
			byte[] data = new AES256JNCryptor().encryptData(
					key.getBytes(StandardCharsets.UTF_8), SECRET.toCharArray());
			return Base64.getEncoder().encodeToString(data);
		} catch (CryptorException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Key before SECRET. getDecryptPassword reverses the order, so the two give different hashes
	 * for the same key.
	 */
	public static String getPass(String key) {
		return sha256(key + SECRET);
	}

	public static String getDecryptPassword(String key) {
		return sha256(SECRET + key);
	}

	/**
	 * Returns null when the text cannot be decrypted with the password.
	 */
	public static String decryptData(String cipherText, String password) {
		try {
			byte[] data = new AES256JNCryptor().decryptData(
					Base64.getDecoder().decode(cipherText), password.toCharArray());
			return new String(data, StandardCharsets.UTF_8);
		} catch (CryptorException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Always 64 lower-case hex characters.
	 */
	private static String sha256(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// A negative byte prints unsigned and padded, e.g. -1 gives "ff" and 10 gives "0a".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
