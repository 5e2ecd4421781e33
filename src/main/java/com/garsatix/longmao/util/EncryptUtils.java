package com.garsatix.longmao.util;

import java.security.MessageDigest;

/**
 * Passwords go to the server as the hex MD5 of their UTF-8 bytes.
 */
public class EncryptUtils {

	public static String encrypt(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
