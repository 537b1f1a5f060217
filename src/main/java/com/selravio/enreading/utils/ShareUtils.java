/*
 * Stores and reads string, long and int values in one private SharedPreferences file named after
 * this class. initShare must first be called with a non-null context; until then getters return
 * their default (null for get(field)) and setters save nothing and return false. Setters write
 * with commit, which saves before returning.
 */
package com.selravio.enreading.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

	private static SharedPreferences preferences = null;

	public static void initShare(Context context) {

		if (context != null) {
			preferences = context.getSharedPreferences(
					ShareUtils.class.getSimpleName(), Context.MODE_PRIVATE);
		}
	}

	public static String get(String field) {

		String value = null;

		if (preferences != null) {
			value = preferences.getString(field, null);
		}
		return value;
	}

	public static String get(String field, String defaultValue) {

		String value = defaultValue;

		if (preferences != null) {
			// Reading a key stored with another type, such as an int read through the long getter,
			// throws ClassCastException under SharedPreferences rules.
			value = preferences.getString(field, defaultValue);
		}
		return value;
	}

	public static boolean set(String field, String value) {
		if (preferences == null) {
			return false;
		} else {
			// A null value removes the key under SharedPreferences rules; true only means
			// preferences existed, not that commit succeeded.
			preferences.edit().putString(field, value).commit();
			return true;
		}
	}

	public static long get(String field, long defaultValue) {

		long value = defaultValue;

		if (preferences != null) {
			value = preferences.getLong(field, defaultValue);
		}
		return value;
	}

	public static boolean set(String field, long value) {
		if (preferences == null) {
			return false;
		} else {
			preferences.edit().putLong(field, value).commit();
			return true;
		}
	}

	public static boolean set(String field, int value) {
		if (preferences == null) {
			return false;
		} else {
			preferences.edit().putInt(field, value).commit();
			return true;
		}
	}

	public static int get(String field, int defaultValue) {

		int value = defaultValue;

		if (preferences != null) {
			value = preferences.getInt(field, defaultValue);
		}
		return value;
	}
}
