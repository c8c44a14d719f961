/* Stand-in for com.baidu.algorithm.aes.AES of the Baidu algorithm jar (not served): AES through javax.crypto. */
package com.baidu.algorithm.aes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	/** AES-128 (ECB, PKCS5) of src under a key taken from the seed's SHA-256, as upper-case hex. */
	public static String encrypt(String seed, String src) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher.doFinal(src.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
