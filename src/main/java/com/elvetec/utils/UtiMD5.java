/*
 * Turns a string into its MD5 hex digest; when hashing throws, it logs and returns the digits
 * built so far.
 */
package com.elvetec.utils;

import android.util.Log;

import java.security.MessageDigest;

public class UtiMD5 {
	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String crypt(String str) {
		StringBuilder hex = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
			for (byte b : digest) {
				// The mask turns each byte into 0 to 255, so byte -1 prints as ff rather than a
				// sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			Log.d("ERROR", "UtiMD5_crypt(str) " + e);
		}
		return hex.toString();
	}
}
