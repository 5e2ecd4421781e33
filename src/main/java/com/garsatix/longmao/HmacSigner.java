/*
 * Computes an HMAC-SHA1 signature of a string and returns it Base64-encoded with the last two
 * characters removed.
 */
package com.garsatix.longmao;

import android.util.Base64;

import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

	public static String sign(String info) {

		String digest = null;

		try {

			String key = "YOUR_HMAC_KEY";

			String type = "HmacSHA1";
			javax.crypto.Mac mac = javax.crypto.Mac.getInstance(type);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), mac
					.getAlgorithm()));
			// The message bytes use the platform default charset, while the key uses UTF-8.
			byte[] bytes = info.getBytes();

			byte[] bytesFromHmac = mac.doFinal(bytes);
			String base64 = Base64.encodeToString(bytesFromHmac,
					bytesFromHmac.length);
			// SHA1 output is 20 bytes; two trailing characters of the encoding are cut off.
			digest = base64.substring(0, base64.length() - 2);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Returns null if any step threw.
		return digest;
	}
}
