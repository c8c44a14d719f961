/*
 * Turns a string into the upper-case hex of its DES cipher text and back. Each call builds a fresh
 * cipher from the same fixed key, so no state is shared between calls. Only text made by encrypt
 * decrypts cleanly.
 */
package com.baidu.music.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the song ids the SDK hands out (encrypt) and takes back (decrypt), as hex text.
 */
public class DesUtil {

	private static final String KEY = "bdmusic8";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}

	public static String encrypt(String src) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes(StandardCharsets.UTF_8))) {
			// Masking with 0xff passes the byte as an unsigned int, so each byte gives exactly two
			// digits: -1 prints as FF.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String src) throws Exception {
		// Two hex digits make one byte. An odd trailing digit is dropped by the division, and a
		// non-hex pair makes parseInt throw.
		byte[] data = new byte[src.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(src.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
	}
}
