package com.privilix.security.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 基于口令的加密（PBE），文本进、Base64 文本出
 */
public class PBECoder {

	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static final char[] PASSWORD = "cdrp-security-count".toCharArray();
	private static final byte[] SALT = "cdrp#cnt".getBytes(StandardCharsets.UTF_8);
	private static final int ITERATION_COUNT = 100;

	public static String encrypt(String data) {
		return Base64.getEncoder().encodeToString(
				crypt(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String data) {
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data.trim())),
				StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(PASSWORD)),
					new PBEParameterSpec(SALT, ITERATION_COUNT));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
