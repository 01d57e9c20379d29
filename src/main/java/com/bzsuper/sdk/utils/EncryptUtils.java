/*
 * Hashes text with MD5 over its UTF-8 bytes and returns lowercase hex.
 */
package com.bzsuper.sdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class EncryptUtils {

	/**
	 * 32位小写MD5
	 */
	public static String md5(String txt) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(txt.getBytes("UTF-8"));
			// %032x pads with zeros, so a digest whose first byte is zero still gives 32
			// characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
