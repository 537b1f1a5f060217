// Stand-in for afinal's FileNameGenerator: the disk cache key of an image URI (hex MD5).
package net.tsz.afinal.bitmap.core;

import java.security.MessageDigest;

public class FileNameGenerator {
	public static String generator(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
